/*
 * Records in the local database whether the book's content length reached the server.
 * contentLengthUpload2Server becomes 1 on success and 0 on an unsuccessful response, an exception
 * or a transport error, and createOrUpdate saves the book in every case.
 */
package app.bookshelf;

import app.db.book.BookDao;
import app.network.ApiResponse;
import app.network.ErrorObserver;
import app.net.http.ErrorMsg;

import com.zenvivo.velvenor.entity.book.Book;

/**
 * Callback of uploading the book's content length
 */
public class UpdateBookContentCallback extends ErrorObserver<ApiResponse> {
    public final BookshelfFragment bookshelf;
    public final Book book;

    public UpdateBookContentCallback(BookshelfFragment bookshelf, Book book) {
        this.bookshelf = bookshelf;
        this.book = book;
    }

    @Override
    public void onNext(ApiResponse response) {
        try {
            if (response.isSuccess()) {
                book.contentLengthUpload2Server = 1;
                BookDao.getInstance().createOrUpdate(book);
            } else {
                // Writing 0 on failure overwrites any earlier 1, so the stored flag reflects only
                // the latest attempt.
                book.contentLengthUpload2Server = 0;
                BookDao.getInstance().createOrUpdate(book);
            }
        } catch (Exception e) {
            e.printStackTrace();
            book.contentLengthUpload2Server = 0;
            BookDao.getInstance().createOrUpdate(book);
        }
    }

    @Override
    public void logError(ErrorMsg msg) {
        book.contentLengthUpload2Server = 0;
        BookDao.getInstance().createOrUpdate(book);
    }
}
