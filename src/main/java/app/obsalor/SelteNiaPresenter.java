package app.obsalor;

import android.os.Bundle;

import app.download3.ZipExtractor;
import app.thread.fragment.BaseView;

import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import java.util.List;

/**
 * Declares what a presenter offers the playback screen. It covers saving reading progress and
 * position, handling offline play models (saving, unzipping, merging local and server lists,
 * finding one), saving a book, restoring state from a Bundle, loading models, requesting the play
 * list and splitting text. SelteNiaView holds an instance of this type through BaseHolder.
 */
public interface SelteNiaPresenter extends BaseView {

    void setBookProgress(int pageNumber, int paragraphIndex, Book book);

    void setBookPosition(int pageNumber, Book book);

    void saveOfflineModel(OffLinePlayModelInfo modelInfo);

    void unzipModel(String zipPath, OffLinePlayModelInfo modelInfo, ZipExtractor.ExtractCallback callback);

    void saveSelectedModel(List<? extends OffLinePlayModelInfo> models, OffLinePlayModelInfo selected);

    List<OffLinePlayModelInfo> mergePlayModels(List<? extends OffLinePlayModelInfo> localModels, List<? extends OffLinePlayModelInfo> serverModels);

    OffLinePlayModelInfo findPlayModel(List<? extends OffLinePlayModelInfo> models);

    void saveBook(Book book);

    void restoreState(Bundle args);

    void loadOfflineModels();

    List<Integer> parseIndexes(String value);

    void requestPlayList();

    List<String> splitText(String text);
}
