/*
 * Records the outcome of saving a book to the server in the local database. On success the book
 * gets the server id, a fresh update time and uploadToServer 1. An unsuccessful response, an
 * exception or a transport error sets uploadToServer to 0 instead, and createOrUpdate writes the
 * book in every case.
 */
package app.bookshelf;

import app.db.book.BookDao;
import app.net.http.ErrorMsg;
import app.network.ErrorObserver;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.SaveBookResult;
import com.zenvivo.velvenor.entity.book.Book;

/**
 * Callback of saving a book to the server
 */
public class BookServerSaveCallback extends ErrorObserver<NetData<SaveBookResult>> {
    public final BookshelfFragment bookshelf;
    public final Book book;

    public BookServerSaveCallback(BookshelfFragment bookshelf, Book book) {
        this.bookshelf = bookshelf;
        this.book = book;
    }

    @Override
    public void onNext(NetData<SaveBookResult> result) {
        try {
            if (result.isSuccess()) {
                book.bookServerId = result.data.bookServerId;
                book.updateTime = System.currentTimeMillis();
                // 1 marks the book as uploaded; each failure path writes 0 here instead.
                book.uploadToServer = 1;
                BookDao.getInstance().createOrUpdate(book);
            } else {
                book.uploadToServer = 0;
                BookDao.getInstance().createOrUpdate(book);
            }
        } catch (Exception e) {
            e.printStackTrace();
            book.uploadToServer = 0;
            BookDao.getInstance().createOrUpdate(book);
        }
    }

    @Override
    public void logError(ErrorMsg msg) {
        book.uploadToServer = 0;
        BookDao.getInstance().createOrUpdate(book);
    }
}
