/*
 * Observer for the server-side delete of one book, holding the fragment and book it reports back
 * with. A successful ApiResponse goes to BookshelfFragment.callDeleteBookLocal, while an
 * unsuccessful response goes to callTryDeleteBook.
 */
package app.bookshelf;

import app.network.ApiResponse;
import app.network.ErrorObserver;
import app.net.http.ErrorMsg;

import com.zenvivo.velvenor.entity.book.Book;

/**
 * Callback of deleting a book record on the server
 */
public class BookDeleteCallback extends ErrorObserver<ApiResponse> {
    public final BookshelfFragment bookshelf;
    public final Book book;

    public BookDeleteCallback(BookshelfFragment bookshelf, Book book) {
        this.bookshelf = bookshelf;
        this.book = book;
    }

    @Override
    public void onNext(ApiResponse response) {
        if (response.isSuccess()) {
            BookshelfFragment.callDeleteBookLocal(bookshelf, book);
        } else {
            BookshelfFragment.callTryDeleteBook(bookshelf, book);
        }
    }

    @Override
    public void logError(ErrorMsg msg) {
        // A transport or server error takes the same path as an unsuccessful response, so both
        // failure kinds are handled alike.
        BookshelfFragment.callTryDeleteBook(bookshelf, book);
    }
}
