/*
 * Reacts to a book sync request. A successful response reports the book to onBookSynced. Any
 * failure, whether an unsuccessful response, an exception while handling it or a transport error,
 * removes the book through deleteBook.
 */
package app.bookshelf;

import app.network.ApiResponse;
import app.network.ErrorObserver;
import app.net.http.ErrorMsg;

import com.zenvivo.velvenor.entity.book.Book;

public class BookSyncCallback extends ErrorObserver<ApiResponse> {
    public final BookshelfFragment bookshelf;
    public final Book book;

    public BookSyncCallback(BookshelfFragment bookshelf, Book book) {
        this.bookshelf = bookshelf;
        this.book = book;
    }

    @Override
    public void onNext(ApiResponse response) {
        try {
            if (response.isSuccess()) {
                bookshelf.onBookSynced(book);
            } else {
                bookshelf.deleteBook(book);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bookshelf.deleteBook(book);
        }
    }

    @Override
    public void logError(ErrorMsg msg) {
        bookshelf.deleteBook(book);
    }
}
