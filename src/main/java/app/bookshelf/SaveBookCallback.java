/*
 * Finishes adding a book after the save request. On success the book takes the server id and
 * uploadToServer 1 and is passed to addUploadedBook, with isBook mapped to 1 or 0. An unsuccessful
 * response, an exception or a transport error adds it through callAddBookNotUploaded instead.
 */
package app.bookshelf;

import app.net.http.ErrorMsg;
import app.network.ErrorObserver;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.SaveBookResult;
import com.zenvivo.velvenor.entity.book.Book;

public class SaveBookCallback extends ErrorObserver<NetData<SaveBookResult>>  {
    public final BookshelfFragment bookshelf;
    public final Book book;
    public final boolean isBook;

    public SaveBookCallback(BookshelfFragment bookshelf, Book book, boolean isBook) {
        this.bookshelf = bookshelf;
        this.book = book;
        this.isBook = isBook;
    }

    @Override
    public void onNext(NetData<SaveBookResult> result) {
        try {
            if (result.isSuccess()) {
                // Unlike BookServerSaveCallback, no updateTime is set and BookDao is not called
                // here.
                book.bookServerId = result.data.bookServerId;
                book.uploadToServer = 1;
                bookshelf.addUploadedBook(book, isBook ? 1 : 0);
            } else {
                BookshelfFragment.callAddBookNotUploaded(bookshelf, book);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BookshelfFragment.callAddBookNotUploaded(bookshelf, book);
        }
    }

    @Override
    public void logError(ErrorMsg msg) {
        BookshelfFragment.callAddBookNotUploaded(bookshelf, book);
    }
}
