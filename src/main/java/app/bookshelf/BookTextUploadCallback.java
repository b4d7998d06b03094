package app.bookshelf;

import app.network.ApiResponse;
import app.network.ErrorObserver;
import app.net.http.ErrorMsg;

import com.zenvivo.velvenor.entity.book.Book;

public class BookTextUploadCallback extends ErrorObserver<ApiResponse> {

    public final BookshelfFragment bookshelf;
    public final Book book;
    public final String content;

    public BookTextUploadCallback(BookshelfFragment bookshelf, Book book, String content) {
        this.bookshelf = bookshelf;
        this.book = book;
        this.content = content;
    }

    @Override
    public void onNext(ApiResponse response) {
        try {
            if (response.isSuccess()) {
                bookshelf.onRenameSuccess(book);
            } else {
                bookshelf.renameBook(book, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bookshelf.renameBook(book, content);
        }
    }

    @Override
    public void logError(ErrorMsg msg) {
        bookshelf.renameBook(book, content);
    }
}
