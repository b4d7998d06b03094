/*
 * Checks BookDao's page, listen and demo queries on a database that AppTestState.reset clears
 * before each test. One test saves five books of different types and states, then reads them back
 * through each query.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvivo.velvenor.entity.book.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.db.book.BookDao;
import app.testing.AppTestState;

@RunWith(RobolectricTestRunner.class)
public class BookDaoTest {

    @Before
    public void freshDatabase() {
        AppTestState.reset();
    }

    /**
     * Builds an unsaved book. bookServerId is set to the title so findDemosByServerId can find it
     * by that title, and updateTime copies createTime.
     */
    private static Book book(String type, String title, long createTime) {
        Book book = new Book();
        book.dataType = type;
        book.bookTitle = title;
        book.createTime = createTime;
        book.updateTime = createTime;
        book.bookServerId = title;
        return book;
    }

    @Test
    public void pageHoldsBooksNewestFirstButNotDeletedOnesOrListenRecords() {
        BookDao dao = BookDao.getInstance();
        dao.createOrUpdate(book("book", "old", 1));
        dao.createOrUpdate(book("pdf", "new", 3));
        dao.createOrUpdate(book("demo", "demo", 2));
        Book deleted = book("book", "gone", 4);
        deleted.isDeleted = 1;
        dao.createOrUpdate(deleted);
        dao.createOrUpdate(book("listen", "cloud", 5));

        // Of five saved books, the deleted one and the "listen" one are left out. The remaining
        // three come back by createTime descending: 3, 2, 1.
        List<Book> page = dao.findPage(0, 20);
        assertEquals(3, page.size());
        assertEquals("new", page.get(0).bookTitle);
        assertEquals("demo", page.get(1).bookTitle);
        assertEquals("old", page.get(2).bookTitle);
        // Page 1 with size 2 holds only the third of the three visible books.
        assertEquals(1, dao.findPage(1, 2).size());

        // Only the "listen" book comes back here, though findPage leaves it out.
        List<Book> listen = dao.findListenBooks();
        assertEquals(1, listen.size());
        assertEquals("cloud", listen.get(0).bookTitle);
        assertTrue(dao.findDemosByServerId("demo").size() == 1);
    }
}
