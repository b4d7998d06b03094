/*
 * Shows a book's text one fixed-size page at a time and drives sentence-by-sentence speech
 * playback with a choosable voice model. initData loads local models, requests the remote play
 * list and restores the last position. Page loads read a 3000-unit slice of the book file, split
 * it into sentences through the presenter, and pass the sentences to both the operation view and
 * the manuscript text view. Model lists from showOfflineModels and showPlayList end up in
 * modelInfoList and selectedModel, and download progress refreshes both views. Playback callbacks
 * and EventBus state events keep the highlight and saved progress in step, or pause playback.
 */
package com.zenvivo.velvenor.seltenia;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.analytics.Analytics;
import app.screen.ScreenUtils;
import app.screen.log.AppLog;
import app.thread.MainThreadBase;
import app.thread.MainThreadPoster;
import app.util.CollectionUtil;
import app.util.StringUtil;
import app.seltenia.SelteNiaModelListener;
import app.obsalor.SelteNiaPresenter;
import app.core.feature.bookplay2.BookPlayPresenterImpl;
import app.obsalor.SelteNiaView;
import app.databinding2.ManuscriptLayoutBinding;
import app.state.BookLocalIdHolder;
import app.state.LoadingState;
import app.state.SuccessState;
import app.velvenor.SynthesisManager;
import app.update.TextFileUtil;

import com.zenvivo.base.mvvm.view.BasePresenterActivity;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.manuscript.SelteNiaOperationView;
import com.zenvivo.velvenor.customview.manuscript.ManuscriptTextView;
import com.zenvivo.velvenor.customview.voice.VoiceModelView;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the listener for its own views: the operation view, the model list and the
 * manuscript text all call back into it.
 */
public class SelteNiaActivity extends BasePresenterActivity<SelteNiaPresenter> implements SelteNiaView,
                                                                                          View.OnClickListener,
                                                                                          SelteNiaOperationView.PageCheckoutListener,
                                                                                          VoiceModelView.OnModelSelectListener,
                                                                                          SelteNiaOperationView.ModelDownloadCallback,
                                                                                                   ManuscriptTextView.OnSentenceClickListener{


    /**
     * Zero-based page and sentence position. restoreLastPlayPosition, loadPage, onSentenceClick
     * and onSentenceChanged overwrite them.
     */
    public int pageIndex = 0;
    public int sentenceIndex = 0;
    public ManuscriptLayoutBinding binding;
    public SelteNiaOperationView operationView;
    public VoiceModelView voiceModelView;

    public Book book;
    /**
     * Stays null until showOfflineModels or a non-empty branch of showPlayList assigns it.
     */
    public List<OffLinePlayModelInfo> modelInfoList;
    public OffLinePlayModelInfo selectedModel;

    /**
     * These static accessors read or write the fields directly, with no null checks.
     */
    public static OffLinePlayModelInfo getSelectedModel(SelteNiaActivity activity) {
        return activity.selectedModel;
    }

    public static void setSelectedModel(SelteNiaActivity activity, OffLinePlayModelInfo model) {
        activity.selectedModel = model;
    }

    public static SelteNiaOperationView getOperationView(SelteNiaActivity activity) {
        return activity.operationView;
    }

    public static VoiceModelView getVoiceModelView(SelteNiaActivity activity) {
        return activity.voiceModelView;
    }

    public static SelteNiaPresenter getPresenter(SelteNiaActivity activity) {
        // p is the presenter field from the base class, created by createPresenter.
        return activity.p;
    }

    @Override
    public SelteNiaPresenter createPresenter() {
        // The presenter gets this activity as its view, so its results come back through the
        // SelteNiaView methods below.
        return new BookPlayPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        // No layout id is given because initBinding sets the content view itself through data
        // binding.
        return 0;
    }

    @Override
    public boolean initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_book_play);
        return true;
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        p.restoreState(savedState);
    }

    @Override
    public void initViews() {
        binding.imageView.setOnClickListener(this);
        // The model list is looked up inside borderLayout by id, not taken from a binding field.
        voiceModelView = binding.borderLayout.findViewById(R.id.modelItemList);
        voiceModelView.setItemStyle(R.color.tv_model_item_unselect,
                R.color.tv_model_item_select,
                R.mipmap.iv_model_item_select);
        // The cast fails with ClassCastException if the layout puts another view type at
        // firstView.
        operationView = (SelteNiaOperationView) binding.firstView;
        operationView.setPageCheckoutListener(this);
        operationView.setModelDownloadCallback(this::onModelDownload);
        binding.manuscriptTextView.setSentenceClickListener(this);
    }

    @Override
    public void onSentenceClick(int index) {

        // A tap moves only the sentence within the current page, highlights it and asks the
        // operation view to play from it.
        AppLog.debug("Synthesis","index = "+index);
        sentenceIndex = index;
        binding.manuscriptTextView.highlightSentence(sentenceIndex);
        if (operationView != null) {
            operationView.clickSentencePlay(sentenceIndex);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == binding.imageView) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then the operation view is released, then the book's
        // local id is posted for subscribers. The post reads book, so book must be set.
        super.onDestroy();
        if (operationView != null) {
            operationView.onDestroy();
        }
        EventBus.getDefault().post(new BookLocalIdHolder(book.bookLocalId));
    }

    @Override
    public boolean canPlayPage(int index) {
        // Returns false when the requested page is already showing, so choosing the same page does
        // nothing.
        return loadPage(index);
    }


    public final boolean loadPage(int index) {
        if (index == pageIndex) {
            return false;
        }
        // The sentence index is reset to 0 so a new page always starts at its first sentence.
        pageIndex = index;
        sentenceIndex = 0;
        p.setBookPosition(pageIndex, book);
        // Pages are fixed slices: page 2 reads 3000 units starting at offset 6000.
        String content = TextFileUtil.readTextFileContent(book.filePath, pageIndex * 3000, 3000L);
        List<String> sentenceList = p.splitText(content);
        // Rounds up. A contentLength of 7500 gives 2 + 1 = 3 pages, while 6000 gives exactly 2.
        int totalPage = (int) (book.contentLength / 3000L + (book.contentLength % 3000L == 0 ? 0 : 1));
        operationView.initPlayback(this, sentenceList, totalPage, p.parseIndexes(book.recentlyReadPageIndexList), pageIndex, sentenceIndex);
        binding.manuscriptTextView.setSentences(sentenceList, sentenceIndex);
       return true;
    }

    /**
     * 恢复到上次读书位置
     */
    public final void restoreLastPlayPosition() {
        // Unlike loadPage, there is no same-page guard and the saved sentence index is kept.
        pageIndex = book.lastPlayPageIndex;
        sentenceIndex = book.lastPlaySentenceIndex;
        // 读取文本文件内容
        String content = TextFileUtil.readTextFileContent(book.filePath, pageIndex * 3000, 3000L);
        // 根据标点符号分割文本
        List<String> sentenceList = p.splitText(content);
        //总页数
        int totalPage = (int) (book.contentLength / 3000L + (book.contentLength % 3000L == 0 ? 0 : 1));
        // 最近读过的页码为空时，重置一下最近读过的页码数据
        if (StringUtil.isBlankOrNull(book.recentlyReadPageIndexList)) {
            // Here setBookPosition gets page 0, not the restored page, and only when the
            // recent-page list is blank.
            p.setBookPosition(0, book);
        }
        operationView.initPlayback(this, sentenceList, totalPage, p.parseIndexes(book.recentlyReadPageIndexList), pageIndex, sentenceIndex);
        binding.manuscriptTextView.setSentences(sentenceList, sentenceIndex);
    }

    @Override
    public void showLoadError() {
        // Runs only while no models are known. It shows two built-in entries with codes "1" and
        // "2", with the first one selected.
        if (!CollectionUtil.isEmpty(modelInfoList)) {
            return;
        }

        // The list is held in a local that shadows the field, so modelInfoList and selectedModel
        // are left as they were.
        List<OffLinePlayModelInfo> modelInfoList = new ArrayList<>();
        OffLinePlayModelInfo model1 = new OffLinePlayModelInfo();
        model1.model_name = "\u751c\u7f8e\u5c0f\u82b1";
        model1.isSelect = true;
        model1.model_code = "1";
        model1.isDefault = true;
        modelInfoList.add(model1);
        OffLinePlayModelInfo model2 = new OffLinePlayModelInfo();
        model2.model_name = "\u6c89\u7a33\u5c0f\u5929";
        model2.isSelect = false;
        model2.model_code = "2";
        model2.isDefault = true;
        modelInfoList.add(model2);
        voiceModelView.setModels(modelInfoList, this::onModelSelected, false);
    }

    @Override
    public void showBook(Book book) {
        // A null book closes the screen and then throws, so nothing after this runs.
        this.book = book;
        if (this.book == null) {
            finish();
            throw new IllegalArgumentException("打开播放页面携带的实体为null");
        }
        // A book with uploadToServer equal to 0 is handed to the presenter to save.
        if (this.book.uploadToServer == 0) {
            p.saveBook(this.book);
        }
    }

    @Override
    public void showPlayList(List<? extends OffLinePlayModelInfo> infoList) {
        // When both lists are empty, two built-in test models are shown and nothing is stored in
        // the fields.
        if (CollectionUtil.isEmpty(infoList) && CollectionUtil.isEmpty(modelInfoList)) {
            List<OffLinePlayModelInfo> modelInfoList = new ArrayList<>();
            OffLinePlayModelInfo model1 = new OffLinePlayModelInfo();
            model1.model_name = "\u751c\u7f8e\u5c0f\u82b1";
            model1.isSelect = true;
            model1.model_code = "test_xiaohua";
            model1.isDefault = true;
            modelInfoList.add(model1);
            OffLinePlayModelInfo model2 = new OffLinePlayModelInfo();
            model2.model_name = "\u6c89\u7a33\u5c0f\u5929";
            model2.isSelect = false;
            model2.model_code = "test_xiaotian";
            model2.isDefault = true;
            modelInfoList.add(model2);
            voiceModelView.setModels(modelInfoList, this::onModelSelected, false);
            return;
        }
        if (CollectionUtil.isNotEmpty(infoList) && CollectionUtil.isEmpty(modelInfoList)) {
            // With only new data, the incoming list is adopted as is through an unchecked cast.
            modelInfoList = (List<OffLinePlayModelInfo>) infoList;
        } else if (CollectionUtil.isEmpty(infoList) && CollectionUtil.isNotEmpty(modelInfoList)) {
            // With only old data, the existing list is replaced by a copy of itself.
            modelInfoList = new ArrayList<>(modelInfoList);
        } else {
            // Both lists are non-empty here, since the both-empty case returned above, so the
            // presenter merges them.
            modelInfoList = p.mergePlayModels(modelInfoList, infoList);
        }
        // The presenter picks the current model from the final list. The operation view is told
        // with false, unlike the true used after a user selection.
        selectedModel = p.findPlayModel(modelInfoList);
        operationView.setModelInfo(selectedModel, false);
        voiceModelView.setModels(modelInfoList, this, false);
    }

    @Override
    public void showOfflineModels(List<? extends OffLinePlayModelInfo> modelInfoList) {
        // Replaces any earlier list outright, with no merge, and fills the model view before the
        // selected model is found.
        this.modelInfoList = (List<OffLinePlayModelInfo>) modelInfoList;
        voiceModelView.setModels(this.modelInfoList, this, false);
        selectedModel = p.findPlayModel(this.modelInfoList);
        operationView.setModelInfo(selectedModel, false);
    }

    @Override
    public void onModelSelected(VoiceModelInfo selectInfo) {
        // Only offline models are handled; any other VoiceModelInfo is ignored.
        if (selectInfo instanceof OffLinePlayModelInfo) {
            if (selectedModel != null) {
                // Choosing the model that is already selected does nothing once its file is
                // downloaded or a download has started (progress not 0).
                if (selectedModel.model_code.equals(selectInfo.model_code)
                        && (selectedModel.isDownloadModelFile || selectedModel.downloadProcess != 0)) {
                    return;
                }
            }
            // The model code goes into the event name: code "2" gives
            // "cmtt_reading.voice.2.click".
            Analytics.INSTANCE.onEvent(String.format("cmtt_reading.voice.%s.click", selectInfo.model_code));
            selectedModel = (OffLinePlayModelInfo) selectInfo;
            p.saveSelectedModel(modelInfoList, selectedModel);
            operationView.setModelInfo(selectedModel, true);
        }
    }

    @Override
    public void onModelDownload(OffLinePlayModelInfo modelInfo, String zipPath) {
        // When the codes match, the reported object replaces selectedModel, so the operation view
        // gets the latest download state.
        if (selectedModel.model_code.equals(modelInfo.model_code)) {
            selectedModel = modelInfo;
        }
        operationView.updateModelInfo(selectedModel);
        voiceModelView.updateDownloadInfo(modelInfo);
        // Unzipping starts only when the reported progress equals exactly 90, with a listener
        // built around this activity.
        if (modelInfo.downloadProcess == 90) {
            p.unzipModel(zipPath, modelInfo, new SelteNiaModelListener(this));
        }
    }

    /**
     * 文稿跟随朗读位置滚动
     */
    @Override
    public void onScrollTo(int[] location) {
        // location must hold an x and a y value; index 1 is the line's vertical position.
        if (location == null || location.length != 2) {
            return;
        }
        // 将当前行滚动到屏幕高度约3/7的位置
        int target = location[1] - (3 * ScreenUtils.getScreenHeight(this) / 7 - getResources().getDimensionPixelOffset(R.dimen.dp_20))
                + binding.scrollView.getScrollY();
        // Example: screen height 2100, dp_20 = 60 px, location[1] = 1500 and scrollY = 400.
        // Integer math gives 3*2100/7 = 900, minus 60 = 840, so the target is 1500 - 840 + 400 =
        // 1060.
        binding.scrollView.smoothScrollTo(0, target);
    }

    /**
     * Sticky delivery means the last posted state also reaches this method when it registers.
     * Other MainThreadBase types are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(MainThreadBase base) {
        if (base instanceof SuccessState) {
            if (operationView != null) {
                operationView.pausePlayback();
            }
        } else if (base instanceof LoadingState) {
            if (operationView != null) {
                // On LoadingState, playback pauses only when the synthesis play state is 0 or 1,
                // and the pause is posted to the main thread.
                if (SynthesisManager.getInstance().getPlayState() == 1 || SynthesisManager.getInstance().getPlayState() == 0) {
                    MainThreadPoster.post(() -> operationView.pausePlayback());
                }
            }
        }
    }

    @Override
    public void onSentenceChanged(int pageIndex, int sentenceIndex) {
        // The timing covers only this method's own work, because highlighting and saving run
        // asynchronously.
        long start = System.currentTimeMillis();
        AppLog.debug("Synthesis","sentenceIndex == "+sentenceIndex);
        this.pageIndex = pageIndex;
        this.sentenceIndex = sentenceIndex;
        AppLog.debug("SelteNiaActivity", "SelteNiaActivity. playSuccess. sentenceIndex=" + sentenceIndex + ", isMainThread=" + (Looper.getMainLooper().getThread() == Thread.currentThread()));
        // The lambda reads this.sentenceIndex when it runs, so a later callback can change the
        // value first.
        MainThreadPoster.post(() -> binding.manuscriptTextView.highlightSentence(this.sentenceIndex));
        // Each sentence change starts a new thread that saves the captured page and sentence
        // indexes.
        new Thread(() -> p.setBookProgress(pageIndex, sentenceIndex, book)).start();
        Log.d("SelteNiaActivity", "playSuccess. cost time =" + (System.currentTimeMillis() - start) + "ms.");
    }

    @Override
    public void initData() {
        // Order matters: restoreLastPlayPosition reads book and operationView, so showBook and
        // initViews must already have run.
        super.initData();
        p.loadOfflineModels();
        p.requestPlayList();
        restoreLastPlayPosition();
        Analytics.INSTANCE.onEvent("cmtt_reading");
    }
}
