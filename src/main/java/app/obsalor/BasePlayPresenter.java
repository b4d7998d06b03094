/*
 * Provides the shared part of the reading page's presenter: restoring and uploading books, storing
 * a book's reading position and recently read pages, and managing offline voice models. Models
 * come from OfflineModelStore locally and from OfflineVoiceModelApi on the server. mergePlayModels
 * lays the local selection and download state over the server list and stores the result, and
 * saveSelectedModel and saveOfflineModel rewrite the stored list. Network calls run on the io
 * scheduler and deliver on the main thread, and subclasses supply the upload body through
 * createRequestBody.
 */
package app.obsalor;

import android.os.Bundle;
import android.text.TextUtils;

import app.api.BookConfigApi;
import app.api.OfflineVoiceModelApi;
import app.db.book.BookDao;
import app.download3.ZipExtractor;
import app.network.RetrofitClient;
import app.util.CollectionUtil;
import app.util.StringUtil;
import app.velvenor.OfflineModelStore;

import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 朗读页 presenter 的公共部分：书籍、阅读位置、离线语音模型列表
 */
public abstract class BasePlayPresenter implements SelteNiaPresenter {

    // 最近读过的页码最多保留几个
    public static final int RECENT_PAGE_COUNT = 5;

    public final SelteNiaView view;

    public BasePlayPresenter(SelteNiaView view) {
        this.view = view;
    }

    public SelteNiaView getView() {
        return view;
    }

    /**
     * 上传书籍记录的请求体
     */
    public abstract RequestBody createRequestBody(Book book);

    @Override
    public void restoreState(Bundle args) {
        // A Bundle without the "book" key passes null to showBook.
        Book book = args.getParcelable("book");
        getView().showBook(book);
    }

    @Override
    public void saveBook(Book book) {
        RetrofitClient.getInstance()
                .create(BookConfigApi.class)
                .saveBook(createRequestBody(book))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveBookObserver(book));
    }

    /**
     * 显示本地保存的离线模型
     */
    @Override
    public void loadOfflineModels() {
        List<OffLinePlayModelInfo> models = OfflineModelStore.getInstance().loadOfflineModels();
        // A missing or empty local list leaves showOfflineModels uncalled.
        if (CollectionUtil.isNotEmpty(models)) {
            getView().showOfflineModels(models);
        }
    }

    /**
     * 向服务器请求离线模型列表
     */
    @Override
    public void requestPlayList() {
        RetrofitClient.getInstance()
                .create(OfflineVoiceModelApi.class)
                .getOfflineVoiceModelList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlayListObserver(this));
    }

    @Override
    public void setBookProgress(int pageNumber, int paragraphIndex, Book book) {
        // Stores the page and paragraph as the last play position and saves the whole book through
        // createOrUpdate.
        book.lastPlayPageIndex = pageNumber;
        book.lastPlaySentenceIndex = paragraphIndex;
        BookDao.getInstance().createOrUpdate(book);
    }

    /**
     * 翻到某页：记为最近读过的页，从该页第一句开始
     */
    @Override
    public void setBookPosition(int pageNumber, Book book) {
        List<Integer> pages = parseIndexes(book.recentlyReadPageIndexList);
        // Integer.valueOf makes this remove by value rather than by index, so a page already in
        // the list moves to the front instead of appearing twice. "3,7,2" with page 7 gives [3,2],
        // then [7,3,2], saved as "7,3,2"; "1,2,3,4,5" with page 9 becomes "9,1,2,3,4".
        pages.remove(Integer.valueOf(pageNumber));
        pages.add(0, pageNumber);
        book.recentlyReadPageIndexList = TextUtils.join(",", pages.subList(0, Math.min(pages.size(), RECENT_PAGE_COUNT)));
        // Turning to a page always restarts at paragraph 0.
        setBookProgress(pageNumber, 0, book);
    }

    @Override
    public List<Integer> parseIndexes(String value) {
        List<Integer> indexes = new ArrayList<>();
        // Null or blank input gives an empty list that the caller may still add to.
        if (StringUtil.isBlankOrNull(value)) {
            return indexes;
        }
        for (String index : value.split(",")) {
            if (StringUtil.notBlank(index)) {
                // Blank pieces, such as the middle of "3,,4", are skipped, and other pieces are
                // trimmed, so " 3, 4" gives [3,4]; a piece that is not a number makes
                // Integer.valueOf throw NumberFormatException.
                indexes.add(Integer.valueOf(index.trim()));
            }
        }
        return indexes;
    }

    @Override
    public OffLinePlayModelInfo findPlayModel(List<? extends OffLinePlayModelInfo> models) {
        // Null or empty lists give null; otherwise the first model flagged as selected is
        // returned.
        if (CollectionUtil.isEmpty(models)) {
            return null;
        }
        for (OffLinePlayModelInfo model : models) {
            if (model.isSelect) {
                return model;
            }
        }
        // With none selected, the first model becomes the selection; the flag is set on that
        // object but not saved here.
        models.get(0).isSelect = true;
        return models.get(0);
    }

    /**
     * 服务器的模型列表带上本地的选中与下载状态；服务器上的模型文件更新过则需重新下载
     */
    @Override
    public List<OffLinePlayModelInfo> mergePlayModels(List<? extends OffLinePlayModelInfo> localModels, List<? extends OffLinePlayModelInfo> serverModels) {
        // The result keeps the server's models in the server's order, so a local model whose code
        // the server no longer lists is dropped. Both lists must be non-null.
        List<OffLinePlayModelInfo> models = new ArrayList<>(serverModels);
        for (OffLinePlayModelInfo model : models) {
            for (OffLinePlayModelInfo local : localModels) {
                if (local.model_code.equals(model.model_code)) {
                    model.isSelect = local.isSelect;
                    model.isDownloadModelFile = local.isDownloadModelFile;
                    model.downloadProcess = local.downloadProcess;
                    model.offlineModePath = local.offlineModePath;
                    // True if it was already flagged locally, or if it is downloaded and its local
                    // file time is older than the server's. Downloaded with local time 100 and
                    // server time 200 gives true; a model that was never downloaded keeps only the
                    // local flag.
                    model.isUpdate = local.isUpdate || (local.isDownloadModelFile && local.modelFileUpdateTime < model.modelFileUpdateTime);
                }
            }
        }
        // The merged list replaces the stored one, so the next loadOfflineModels returns it.
        OfflineModelStore.getInstance().saveOfflineModels(models);
        return models;
    }

    /**
     * 保存选中的模型
     */
    @Override
    public void saveSelectedModel(List<? extends OffLinePlayModelInfo> models, OffLinePlayModelInfo selected) {
        if (CollectionUtil.isEmpty(models)) {
            return;
        }
        for (OffLinePlayModelInfo model : models) {
            // Only models whose code equals the selected one's end up selected and all others are
            // cleared, so the flag moves rather than being added.
            model.isSelect = model.model_code.equals(selected.model_code);
        }
        // The copy gives a List of OffLinePlayModelInfo, the same list type that the other
        // saveOfflineModels calls in this class pass.
        OfflineModelStore.getInstance().saveOfflineModels(new ArrayList<>(models));
    }

    /**
     * 模型解压完成：保存它的本地文件
     */
    @Override
    public void saveOfflineModel(OffLinePlayModelInfo modelInfo) {
        List<OffLinePlayModelInfo> models = OfflineModelStore.getInstance().loadOfflineModels();
        if (models == null) {
            models = new ArrayList<>();
        }
        // A model with the same code is replaced at its own index, so list order is kept; with no
        // match the model is appended. Either way, the whole list is stored again.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).model_code.equals(modelInfo.model_code)) {
                models.remove(i);
                models.add(i, modelInfo);
                OfflineModelStore.getInstance().saveOfflineModels(models);
                return;
            }
        }
        models.add(modelInfo);
        OfflineModelStore.getInstance().saveOfflineModels(models);
    }

    @Override
    public void unzipModel(String zipPath, OffLinePlayModelInfo modelInfo, ZipExtractor.ExtractCallback callback) {
        OfflineModelStore.getInstance().extractModel(zipPath, modelInfo, callback);
    }
}
