/*
 * Declares the callbacks a presenter uses to update the screen: show a book, a play list or
 * offline models, or report a loading error.
 */
package app.obsalor;

import app.thread.fragment.BaseHolder;

import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import java.util.List;

public interface SelteNiaView extends BaseHolder<SelteNiaPresenter> {

    void showBook(Book book);

    void showPlayList(List<? extends OffLinePlayModelInfo> items);

    void showOfflineModels(List<? extends OffLinePlayModelInfo> offlineModels);

    void showLoadError();
}
