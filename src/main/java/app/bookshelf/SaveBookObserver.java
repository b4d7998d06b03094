/*
 * Receives the response to a book save request and reports the outcome to the search fragment. A
 * successful response copies the server id into the book and then calls onSaveSuccess. An
 * unsuccessful response, an exception while handling it, or an error delivered to logError each
 * end in onSaveFailed.
 */
package app.bookshelf;

import app.network.ErrorObserver;
import app.net.http.ErrorMsg;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.SaveBookResult;
import com.zenvivo.velvenor.entity.book.Book;

import kotlin.jvm.internal.Intrinsics;

public final class SaveBookObserver extends ErrorObserver<NetData<SaveBookResult>> {
    public final SearchFragment searchFragment;
    public final Book book;

    public SaveBookObserver(SearchFragment searchFragment, Book book) {
        this.searchFragment = searchFragment;
        this.book = book;
    }

    @Override
    public void onNext(NetData<SaveBookResult> netData) {
        Intrinsics.checkParameterIsNotNull(netData, "data");
        try {
            if (netData.isSuccess()) {
                // This must happen before onSaveSuccess so the fragment gets the book with its
                // server id already set.
                this.book.bookServerId = netData.data.bookServerId;
                SearchFragment.onSaveSuccess(this.searchFragment, this.book);
            } else {
                SearchFragment.onSaveFailed(this.searchFragment, this.book);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SearchFragment.onSaveFailed(this.searchFragment, this.book);
        }
    }

    @Override
    public void logError(ErrorMsg errorMsg) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "msg");
        SearchFragment.onSaveFailed(this.searchFragment, this.book);
    }
}
