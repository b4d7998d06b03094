package app.obsalor;

import android.os.Bundle;

import app.download3.ZipExtractor;
import app.thread.fragment.BaseView;

import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import java.util.List;

public interface SelteNiaPresenter extends BaseView {

    void setBookProgress(int pageNumber, int paragraphIndex, Book book);

    void setBookPosition(int pageNumber, Book book);

    void playOffline(OffLinePlayModelInfo modelInfo);

    void downloadModel(String voiceId, OffLinePlayModelInfo modelInfo, ZipExtractor.ExtractCallback callback);

    void updatePlayList(List<? extends OffLinePlayModelInfo> playListServer, OffLinePlayModelInfo firstModel);

    List<OffLinePlayModelInfo> mergePlayModels(List<? extends OffLinePlayModelInfo> playList, List<? extends OffLinePlayModelInfo> offlineModels);

    OffLinePlayModelInfo findPlayModel(List<? extends OffLinePlayModelInfo> models);

    void saveBook(Book book);

    void restoreState(Bundle args);

    void clearCache();

    List<Integer> parseIndexes(String value);

    void unbindView();

    List<String> splitText(String text);
}
