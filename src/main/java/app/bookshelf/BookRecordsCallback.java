/*
 * Receives the server's book records response and hands it to the bookshelf fragment. A successful
 * response passes its records to onCloudRecordsLoaded. An unsuccessful response, an exception
 * during handling, or a transport error calls onLoadFailed, and every path then clears the
 * fragment's loading flag.
 */
package app.bookshelf;

import app.net.http.ErrorMsg;
import app.network.ErrorObserver;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.BookRecords;

/**
 * Callback of records loading from server
 */
public class BookRecordsCallback extends ErrorObserver<NetData<BookRecords>> {
    
    public final BookshelfFragment bookshelf;
    
    public BookRecordsCallback(BookshelfFragment bookshelf) {
        this.bookshelf = bookshelf;
    }
    
    @Override
    public void onNext(NetData<BookRecords> netData) {
        try {
            if (netData.isSuccess()) {
                bookshelf.onCloudRecordsLoaded(netData.data);
            } else {
                bookshelf.onLoadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            bookshelf.onLoadFailed();
        }
        // Runs after the try/catch, so the flag is reset whether loading succeeded or failed.
        BookshelfFragment.setLoadingData(bookshelf, false);
    }
    
    @Override
    public void logError(ErrorMsg msg) {
        bookshelf.onLoadFailed();
        BookshelfFragment.setLoadingData(bookshelf, false);
    }
    
}
