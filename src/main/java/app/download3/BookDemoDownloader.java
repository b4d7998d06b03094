/*
 * Keeps local demo books in step with a server list. For each BookDemo it looks up a stored demo
 * Book by its server URL, and downloads the demo text only when none is stored or the stored
 * update time differs. saveDemoBook builds the Book record and starts a Downloader. Its
 * BookDownloadListener stores the record once the file arrives.
 */
package app.download3;

import app.db.book.BookDao;
import app.download.Downloader;
import app.network.EnvironmentConfig;
import app.update.DeviceInfoUtils;
import app.update.FileUtils;
import app.util.CollectionUtil;

import com.huawei.android.hms.agent.common.ThreadUtil;
import com.zenvivo.velvenor.MyApplication;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.BookDemo;

import java.util.List;

/**
 * Desc：demo书的下载功能
 */
public class BookDemoDownloader {
    public static final String TAG = "d";
    public List<BookDemo> bookDemos;

    public void setBookDemos(List<BookDemo> bookDemos) {
        this.bookDemos = bookDemos;
    }

    public void downloadAllDemos() {
        if (CollectionUtil.isNotEmpty(bookDemos)) {
            for (BookDemo bookDemo : bookDemos) {
                downloadDemo(bookDemo);
            }
        }
    }

    /**
     * 下载单个书demo
     *
     * @param bookDemo bookDemo
     */
    public final void downloadDemo(BookDemo bookDemo) {
        ThreadUtil.INST.excute(() -> {
            // The server id is the full download URL: base URL 0, then "/listen-server", then the
            // demo's path. saveDemoBook builds the same string, so lookups match stored records.
            String bookServerId = EnvironmentConfig.getInstance().getBaseUrl(0) + "/listen-server" + bookDemo.getBookDownloadUrl();
            List<Book> dbBooks = BookDao.getInstance().findDemosByServerId(bookServerId);
            if (CollectionUtil.isNotEmpty(dbBooks)) {
                // Only the first match is compared, and an equal update time does nothing. On a
                // change, the old record is deleted before the new download starts, and its
                // createTime and isDeleted carry over.
                Book dbBook = dbBooks.get(0);
                if (dbBook.bookUpdateTime != bookDemo.getBookUpdateTime()) {
                    //demo书本有更新,本地删除之前的demo,重新下载demo
                    BookDao.getInstance().delete(dbBook);
                    saveDemoBook(bookDemo, dbBook.createTime, bookDemo.getBookUpdateTime(), dbBook.isDeleted);
                }
            } else {
                //本地没有该demo书
                saveDemoBook(bookDemo, System.currentTimeMillis(), bookDemo.getBookUpdateTime(), 0);
            }
        });
    }

    public final void saveDemoBook(BookDemo bookDemo, long createTime, long updateTime, int isDeleted) {
        Book book = new Book();
        book.bookTitle = bookDemo.getBookName();
        book.createTime = createTime;
        // updateTime starts equal to createTime; bookUpdateTime holds the server time that later
        // comparisons use.
        book.updateTime = createTime;
        book.bookUpdateTime = updateTime;
        book.dataType = "demo";
        book.deviceId = DeviceInfoUtils.getDeviceId(MyApplication.getInstance());
        book.isDeleted = isDeleted;
        String bookServerId = EnvironmentConfig.getInstance().getBaseUrl(0) + "/listen-server" + bookDemo.getBookDownloadUrl();
        //下载书的demo文件
        Downloader downloader = new Downloader();
        downloader.setDestDir(FileUtils.getTextFilesDir());
        downloader.setFileName(bookDemo.getBookName() + ".txt");
        downloader.setUrl(bookServerId);
        downloader.setListener(new BookDownloadListener(this, book,bookServerId));
        downloader.download();
    }

}
