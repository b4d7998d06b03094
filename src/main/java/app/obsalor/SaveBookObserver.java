/*
 * Handles the server's reply to saving a book. A successful reply that carries a payload has its
 * server id copied onto the book. The book is then stamped with the current time, flagged as
 * uploaded and written to the local database. Failures leave the book unchanged.
 */
package app.obsalor;

import app.db.book.BookDao;
import app.net.http.ErrorMsg;
import app.network.ErrorObserver;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.SaveBookResult;
import com.zenvivo.velvenor.entity.book.Book;

public final class SaveBookObserver extends ErrorObserver<NetData<SaveBookResult>> {

    public final Book book;

    public SaveBookObserver(Book book) {
        this.book = book;
    }

    @Override
    public void onNext(NetData<SaveBookResult> data) {
        try {
            // Both checks are needed, because a reply can report success yet carry no payload to
            // read bookServerId from.
            if (data.isSuccess() && data.data != null) {
                book.bookServerId = data.data.bookServerId;
                book.updateTime = System.currentTimeMillis();
                book.uploadToServer = 1;
                // update db
                BookDao.getInstance().createOrUpdate(book);
            }
        } catch (Exception e) {
            // Anything thrown while copying fields or writing to the database is caught and
            // printed here, so it never reaches the observer chain.
            e.printStackTrace();
        }
    }

    @Override
    public void logError(ErrorMsg msg) {
    }
}
