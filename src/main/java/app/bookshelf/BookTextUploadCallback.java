/*
 * Completes a rename upload for a book: success calls onRenameSuccess, while an unsuccessful
 * response, an exception or a transport error calls onRenameFailed.
 */
package app.bookshelf;

import app.network.ApiResponse;
import app.network.ErrorObserver;
import app.net.http.ErrorMsg;

import com.zenvivo.velvenor.entity.book.Book;

public class BookTextUploadCallback extends ErrorObserver<ApiResponse> {

    public final BookshelfFragment bookshelf;
    public final Book book;
    /**
     * Title the book had before the rename, passed to onRenameFailed on every failure path.
     */
    public final String oldTitle;

    public BookTextUploadCallback(BookshelfFragment bookshelf, Book book, String oldTitle) {
        this.bookshelf = bookshelf;
        this.book = book;
        this.oldTitle = oldTitle;
    }

    @Override
    public void onNext(ApiResponse response) {
        try {
            if (response.isSuccess()) {
                bookshelf.onRenameSuccess(book);
            } else {
                bookshelf.onRenameFailed(book, oldTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bookshelf.onRenameFailed(book, oldTitle);
        }
    }

    @Override
    public void logError(ErrorMsg msg) {
        bookshelf.onRenameFailed(book, oldTitle);
    }
}
