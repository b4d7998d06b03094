package com.zenvivo.velvenor.customview.manuscript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.analytics.Analytics;
import app.storage.KvStore;
import app.util.CollectionUtil;
import app.util.NetworkTypeHelper;
import app.util.StringUtil;
import app.dialog.CommonDialog;
import app.thread.MainThreadPoster;
import app.toast.ToastUtil;
import app.network.EnvironmentConfig;
import app.synthesis.SynthesisCallback;
import app.synthesis.model.AudioChunk;
import app.state.PendingState;
import app.velvenor.FileInfoStore;
import app.velvenor.OfflineModelStore;
import app.velvenor.SynthesisManager;
import app.widget.popup.PageSelectPopup;
import app.widget.popup.SettingsPopup;
import app.playback.offline.OfflineDownloadListener;
import app.playback.offline.SetImageResourceTask;
import app.update.ClickThrottle;
import app.update.TextFileUtil;

import org.greenrobot.eventbus.EventBus;

import com.zenvivo.common.utils.NetworkStatus;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.MenuItem;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Play controller for offline speech synthesis. Play state lives in SynthesisManager: -1 stopped,
 * 0 loading, 1 playing, 2 paused. Every state change is followed by updatePlayIcon so the button
 * matches the state.
 */
public class SelteNiaOperationView extends RelativeLayout implements View.OnClickListener, SettingsPopup.OnSettingSelectedListener, PageSelectPopup.OnPageSelectedListener, SynthesisCallback {
    private static final String TAG = "SelteNiaOperationView";

    public OffLinePlayModelInfo modelInfo;
    public LinearLayout menuContainer;
    public float playSpeed = 1.0f;
    public SettingsPopup speedPopup;
    public PageSelectPopup pagePopup;
    public int currentPageIndex = 0;
    public int currentSentenceIndex = 0;
    public int pageCount = 0;
    public int startSentenceIndex = 0;
    public List<Integer> recentPageIndexes = new ArrayList<>();
    public List<String> sentences = new ArrayList<>();
    public ImageView nextButton;
    public ImageView prevButton;
    public RelativeLayout playButton;
    public boolean waitingForDownload = false;
    public Context mContext;
    public ClickThrottle playThrottle = new ClickThrottle(500);
    public ClickThrottle prevThrottle = new ClickThrottle(500);
    public ClickThrottle nextThrottle = new ClickThrottle(500);
    public Animation animation;
    public ImageView playIndicator;
    public PageCheckoutListener pageCheckoutListener;
    public ModelDownloadCallback modelDownloadCallback;
    public boolean isDestroyed = false;
    public Activity activity;
    public OfflineSpeedShowView speedShowView;

    public SelteNiaOperationView(Context context) {
        this(context, null);
    }

    public SelteNiaOperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelteNiaOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Static accessors let other classes reach this view's callback, icon and dialogs.
     */
    public static ModelDownloadCallback getModelDownloadCallback(SelteNiaOperationView view) {
        return view.modelDownloadCallback;
    }

    public static void refreshPlayIcon(SelteNiaOperationView view) {
        view.updatePlayIcon();
    }

    public static ImageView getPlayIndicator(SelteNiaOperationView view) {
        return view.playIndicator;
    }

    public static void requestRedownload(SelteNiaOperationView view, OffLinePlayModelInfo modelInfo) {
        view.showRedownloadDialog(modelInfo);
    }


    /**
     * 初始化
     */
    public void initPlayback(Activity activity, List<String> sentences, int pageCount, List<Integer> recentPageIndexes, int pageIndex, int sentenceIndex) {
        // Both lists are stored by reference, not copied. startSentenceIndex is reset because it
        // is only valid for the batch it was captured from.
        this.activity = activity;
        this.currentPageIndex = pageIndex;
        this.recentPageIndexes = recentPageIndexes;
        this.pageCount = pageCount;
        this.currentSentenceIndex = sentenceIndex;
        this.startSentenceIndex = 0;
        this.sentences = sentences;
    }


    /**
     * 设置模型信息，需要时开始播放或提示下载语音包
     */
    public void setModelInfo(OffLinePlayModelInfo model, boolean isStartPlayBack) {
        // A model without a code is ignored, and the previous modelInfo is kept.
        if (model == null || StringUtil.isBlankOrNull(model.model_code)) {
            return;
        }
        modelInfo = model;
        // With isStartPlayBack false, only the model is stored and nothing is played or shown.
        if (!isStartPlayBack) return;
        if (SynthesisManager.getInstance().getPlayState() == 0 || SynthesisManager.getInstance().getPlayState() == 1) {//判断是否是播放状态
            // In the loading or playing state, a model that is neither downloaded nor downloading
            // stops playback and waits for the download. Otherwise startSynthesis runs its own
            // update and download checks.
            if (!modelInfo.isDownloadModelFile && modelInfo.downloadProcess == 0) {
                stopPlayback();
                waitingForDownload = true;
                showDownloadDialog(modelInfo.isUpdate);
            } else {
                startSynthesis();
            }
        } else if (SynthesisManager.getInstance().getPlayState() == -1) {
            if (!modelInfo.isDownloadModelFile && modelInfo.downloadProcess == 0) {
                showDownloadDialog(modelInfo.isUpdate);
            }
        } else if (SynthesisManager.getInstance().getPlayState() == 2) {//处于暂停状态
            // When paused, playback is always stopped. The dialog depends only on the downloaded
            // flag, whatever the progress is.
            stopPlayback();
            if (!modelInfo.isDownloadModelFile) {
                showDownloadDialog(modelInfo.isUpdate);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so the child views looked up by id already exist. The speed is
        // pushed to the manager as soon as the view is ready.
        initViews();
        loadPlaySpeed();
    }

    public final void initViews() {
        menuContainer = findViewById(R.id.book_play_controller_continer);
        speedShowView = findViewById(R.id.tv_play_speed);
        nextButton = findViewById(R.id.iv_controller_next);
        prevButton = findViewById(R.id.iv_controller_pre);
        playIndicator = findViewById(R.id.iv_controller_play_status);
        playButton = findViewById(R.id.book_play_continer);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        menuContainer.setOnClickListener(this);
        speedShowView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Registers this view for sentence, pause, resume, finish and error callbacks.
        SynthesisManager.getInstance().setSynthesisListener(mContext, this);
    }

    public final void loadPlaySpeed() {
        // Defaults to 1.0 when no speed has been saved. The key matches the one written in
        // onSettingSelected.
        playSpeed = KvStore.getStore().getFloat("offline_audioPlaySpeed", 1.0f);
        SynthesisManager.getInstance().setSpeed(mContext, playSpeed);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_play_continer:
                // Each button has its own 500 ms throttle, so fast repeat taps are dropped.
                // Tapping play while loading (state 0) does nothing.
                if (playThrottle.canClick()) {
                    if (SynthesisManager.getInstance().getPlayState() == -1) {//未播放
                        Analytics.INSTANCE.trackEvent("cmtt_reading.play.click");
                        startSynthesis();
                    } else if (SynthesisManager.getInstance().getPlayState() == 1) {//正在播放
                        pausePlayback();
                    } else if (SynthesisManager.getInstance().getPlayState() == 2) {//已暂停
                        resumePlayback();
                    }
                }
                break;
            case R.id.iv_controller_pre:
                if (prevThrottle.canClick()) {
                    // Going back is blocked while loading. Going forward is not checked for this.
                    if (SynthesisManager.getInstance().getPlayState() == 0) {
                        Log.d(TAG, "play last page. loading. return.");
                        return;
                    }
                    Analytics.INSTANCE.trackEvent("cmtt_reading.previous.click");
                    if (currentPageIndex == 0) {
                        ToastUtil.makeTextToast(getContext(), "没有更多了").show();
                    } else {
                        currentPageIndex--;
                        playCurrentPage();
                    }
                }
                break;
            case R.id.iv_controller_next:
                if (nextThrottle.canClick()) {
                    Analytics.INSTANCE.trackEvent("cmtt_reading.next.click");
                    // pageCount 0 also lands here, so next never moves to a page index of
                    // pageCount or more.
                    if (currentPageIndex >= pageCount - 1) {
                        ToastUtil.makeTextToast(getContext(), "没有更多了").show();
                    } else {
                        currentPageIndex++;
                        playCurrentPage();
                    }
                }
                break;
            case R.id.tv_play_speed:
                showSpeedMenu();
                break;
            case R.id.book_play_controller_continer:
                showPageMenu();
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy.");
        // Uses the same class lock as the synthesis thread in startSynthesis. Once isDestroyed is
        // set here, a thread that takes the lock afterwards returns without synthesizing.
        synchronized (SelteNiaOperationView.class) {
            SynthesisManager.getInstance().stop(mContext);
            SynthesisManager.getInstance().resetPlayState();
            if (modelDownloadCallback != null) {
                modelDownloadCallback = null;
            }
            if (pageCheckoutListener != null) {
                pageCheckoutListener = null;
            }
            activity = null;
            isDestroyed = true;
        }
    }

    /**
     * 更新模型信息
     */
    public void updateModelInfo(OffLinePlayModelInfo modelInfo) {
        if (modelInfo != null && this.modelInfo != null) {
            // Fields are copied only when the model codes match. The start check below still runs
            // on the current model either way.
            if (modelInfo.model_code.equals(this.modelInfo.model_code)) {
                this.modelInfo.downloadProcess = modelInfo.downloadProcess;
                this.modelInfo.isDownloadModelFile = modelInfo.isDownloadModelFile;
                this.modelInfo.isUpdate = modelInfo.isUpdate;
                this.modelInfo.offlineModePath = modelInfo.offlineModePath;
            }
            //模型下载完成且在等待下载时开始播放
            if (this.modelInfo.isDownloadModelFile && waitingForDownload) {
                startSynthesis();
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        Log.d(TAG, "onPause. code=" + code + ",msg=" + msg);
        // Any synthesis error is treated as a stop.
        SynthesisManager.getInstance().setPlayState(-1);
        updatePlayIcon();
    }

    @Override
    public void onSentenceStart(String text, final int num, int pageIndex) {
        long startTime = System.currentTimeMillis();
        // num is the offset within the batch sent to synthesize. At offset 0 the absolute start
        // index is captured. currentSentenceIndex was already moved past any skipped sentences by
        // getPlaySentence.
        if (num == 0) {
            startSentenceIndex = currentSentenceIndex;
        }
        if (SynthesisManager.getInstance().getPlayState() != 1) {
            SynthesisManager.getInstance().setPlayState(1);
            updatePlayIcon();
        }
        Log.d(TAG, "CMTT_1.3.0_getSentence. text=" + text + ",num=" + num + ",pageIndex=" + pageIndex + ",mStartIndex=" + startSentenceIndex + ",mCurrentIndex=" + currentSentenceIndex);
        // Callbacks for a page other than the current one are ignored, such as leftovers after a
        // page change.
        if (pageIndex != currentPageIndex) {
            Log.d(TAG, "CMTT_1.3.0_getSentence. not currentPage. return.");
            return;
        }
        // Example: batch started at sentence 5 and num is 3, so the absolute index is 8. Its text
        // must equal the callback text, or the index is not trusted.
        int tempIndex = startSentenceIndex + num;
        Log.d(TAG, "CMTT_1.3.0_getSentence. tempIndex=" + tempIndex);
        if (tempIndex < 0 || tempIndex >= sentences.size()) {
            Log.d(TAG, "CMTT_1.3.0_getSentence. tempIndex error. return. tempIndex=" + tempIndex);
            return;
        }

        String tempText = sentences.get(tempIndex);
        Log.d(TAG, "CMTT_1.3.0_getSentence. tempText=" + tempText);
        if (StringUtil.isBlankOrNull(tempText) || !tempText.equals(text)) {
            Log.d(TAG, "CMTT_1.3.0_getSentence. tempIndex not equals text. return. tempText=" + tempText);
            return;
        }
        if (pageCheckoutListener != null) {
            // The index only advances when a listener is attached to receive it.
            currentSentenceIndex = startSentenceIndex + num;
            pageCheckoutListener.onSentenceChanged(currentPageIndex, currentSentenceIndex);
        }
        long endTime = System.currentTimeMillis();
        Log.d(TAG, "getSentence. cost time =" + (endTime - startTime) + "ms.");
    }

    @Override
    public void onChunk(AudioChunk chunk) {
    }

    @Override
    @SuppressLint("NewApi")
    public void onFinished(Boolean isFinished) {
        Log.d(TAG, "getStop.isFinish=" + isFinished);
        // When a page finishes normally, playback moves on to the next page. After the last page
        // it stops and the sentence index goes back to 0. An interrupted finish only stops.
        if (isFinished) {
            if (currentPageIndex >= pageCount - 1) {
                currentSentenceIndex = 0;
                SynthesisManager.getInstance().setPlayState(-1);
                updatePlayIcon();
            } else {
                currentPageIndex++;
                playCurrentPage();
            }
        } else {
            SynthesisManager.getInstance().setPlayState(-1);
            updatePlayIcon();
        }
    }

    @SuppressLint("NewApi")
    public void clickSentencePlay(int index) {
        Log.d(TAG, "clickSentencePlay. sentenceIndex=" + index);
        // Tapping the sentence that is already current does nothing.
        if (currentSentenceIndex != index) {
            currentSentenceIndex = index;
        } else {
            return;
        }

        // While playing, stop and restart 100 ms later from the new sentence. While paused, only
        // stop. While stopped, only the index is recorded for the next start.
        if (SynthesisManager.getInstance().getPlayState() == 1) {
            stopPlayback();
            MainThreadPoster.postDelayed(this::startSynthesis, 100);
        } else if (SynthesisManager.getInstance().getPlayState() == 2) {
            stopPlayback();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause.");
        SynthesisManager.getInstance().setPlayState(2);
        updatePlayIcon();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume.");
        SynthesisManager.getInstance().setPlayState(1);
        updatePlayIcon();
    }


    @Override
    public boolean onSettingSelected(int speed, MenuItem item, SettingsPopup popup) {
        Analytics.INSTANCE.trackEvent(String.format("cmtt_reading.playspeed.%s.click", speed));
        // speed is a percentage. For example, 150 gives 1.5f. The value is saved so loadPlaySpeed
        // restores it.
        playSpeed = (float) speed / 100;
        speedShowView.setText(item.itemContent);
        KvStore.getStore().putFloat("offline_audioPlaySpeed", playSpeed);
        SynthesisManager.getInstance().setSpeed(mContext, playSpeed);
        return true;
    }


    @Override
    public void onStart() {
        Log.d(TAG, "onStart.");
    }

    public interface ModelDownloadCallback {
        /**
         * 模型下载回调
         */
        void onModelDownload(OffLinePlayModelInfo modelInfo, String zipPath);
    }

    public void setModelDownloadCallback(ModelDownloadCallback modelDownloadCallback) {
        this.modelDownloadCallback = modelDownloadCallback;
    }

    public void setPageCheckoutListener(PageCheckoutListener listener) {
        pageCheckoutListener = listener;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onPageSelected(int pageIndex, PageSelectPopup popup) {
        // The page index from the popup is used without a bounds check. playCurrentPage still
        // skips indexes of pageCount or more.
        currentPageIndex = pageIndex;
        playCurrentPage();
        return true;
    }

    @SuppressLint("NewApi")
    public void goToPage(int index) {
        if (index >= 0 && index < pageCount) {
            currentPageIndex = index;
            playCurrentPage();
        } else {
            ToastUtil.makeTextToast(getContext(), "没有更多了").show();
        }
    }

    /**
     * 从当前句开始取待播放的句子，跳过开头不满足条件的句子
     */
    private List<String> getPlaySentence() {
        List<String> sentences = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(this.sentences)) {
            if (currentSentenceIndex < this.sentences.size()) {
                sentences.addAll(this.sentences.subList(currentSentenceIndex, this.sentences.size()));
            }

        }
        int skipNum = sentences.size();
        if (sentences.size() > 0) {
            for (int i = 0; i < sentences.size(); i++) {
                if (TextFileUtil.containsAlphanumeric(sentences.get(i))) {
                    skipNum = i;
                    break;
                }
            }
        }

        List<String> newSentences = new ArrayList<String>();
        newSentences.addAll(sentences.subList(skipNum, sentences.size()));
        if (newSentences.size() > 0) {
            currentSentenceIndex += skipNum;
        }
        return newSentences;
    }


    public final void playCurrentPage() {
        // Does nothing without a listener, or if the listener refuses the page. When paused it
        // only stops. When stopped (-1) only the page index has changed.
        if (pageCheckoutListener != null && currentPageIndex < pageCount) {
            if (pageCheckoutListener.canPlayPage(currentPageIndex)) {
                if (SynthesisManager.getInstance().getPlayState() == 2) {
                    stopPlayback();
                } else if (SynthesisManager.getInstance().getPlayState() == 1 || SynthesisManager.getInstance().getPlayState() == 0) {
                    startSynthesis();
                }
            }
        }
    }


    /**
     * 下载模型
     */
    public final void downloadModel(OffLinePlayModelInfo modelInfo) {
        // The array lets the flag be shared by reference with the listener.
        final boolean[] cancelled = {false};
        if (modelInfo != null) {
            // The download URL is the base URL at index 0, plus "/listen-server/", plus the
            // model's relative path.
            String url = EnvironmentConfig.getInstance().getBaseUrl(0) + "/listen-server/" + modelInfo.modelDownloadUrl;
            OfflineModelStore.getInstance().downloadModel(url, modelInfo,
                    new OfflineDownloadListener(this, cancelled));
        }

    }

    /**
     * 重新下载
     */
    public final void showRedownloadDialog(final OffLinePlayModelInfo modelInfo) {
        if (modelInfo == null) {
            return;
        }
        String contentText = modelInfo.model_name + "语音包下载失败";
        CommonDialog dialog = CommonDialog.showCommonDialog(mContext);
        dialog.setOkText("重新下载");
        dialog.setContentText(contentText);
        // Touching outside cannot dismiss the dialog, so a button always decides. Cancel and no
        // network both reset to stopped and end the wait for a download.
        dialog.enableCancelOnTouchOutside(false);
        dialog.bindClicks((d, which) -> {
            d.dismiss();
            if (which == R.id.tv_ok) {
                Analytics.INSTANCE.trackEvent("cmtt_reading.redownload.click");
                if (NetworkTypeHelper.INSTANCE.getNetworkType(mContext) == NetworkStatus.none) {
                    ToastUtil.makeTextToast(getContext(), "网络未连接，无法下载语音包").show();
                    SynthesisManager.getInstance().setPlayState(-1);
                    updatePlayIcon();
                    waitingForDownload = false;
                    return;
                }
                downloadModel(modelInfo);
            } else if (which == R.id.tv_cancel) {
                waitingForDownload = false;
                SynthesisManager.getInstance().setPlayState(-1);
                updatePlayIcon();
            }
        });
    }

    /**
     * With an update, the title stays empty and only the content text is shown. The download uses
     * the modelInfo field, not a parameter.
     */
    public final void showDownloadDialog(boolean isUpdate) {
        String contentText = "";
        String title = "";
        if (!isUpdate) {
            title = "语音包未下载";
            contentText = "是否下载语音包进行播放？";
        } else {
            contentText = "语音包已更新，请重新下载";
        }
        CommonDialog dialog = CommonDialog.showCommonDialog(mContext);
        dialog.setOkText("下载语音包");
        dialog.setTitle(title);
        dialog.setContentText(contentText);
        dialog.enableCancelOnTouchOutside(false);
        dialog.bindClicks((d, which) -> {
            d.dismiss();
            if (which == R.id.tv_ok) {
                Analytics.INSTANCE.trackEvent("cmtt_reading.download.click");
                if (NetworkTypeHelper.INSTANCE.getNetworkType(mContext) == NetworkStatus.none) {
                    ToastUtil.makeTextToast(getContext(), "网络未连接，无法下载语音包").show();
                    SynthesisManager.getInstance().setPlayState(-1);
                    updatePlayIcon();
                    waitingForDownload = false;
                    return;
                }
                downloadModel(modelInfo);
            } else if (which == R.id.tv_cancel) {
                SynthesisManager.getInstance().setPlayState(-1);
                updatePlayIcon();
                waitingForDownload = false;
            }
        });
    }


    public void pausePlayback() {
        SynthesisManager.getInstance().pause(mContext);
        SynthesisManager.getInstance().setPlayState(2);
        updatePlayIcon();
    }

    public final void resumePlayback() {
        // A PendingState event is posted before every resume and start.
        PendingState pendingState = new PendingState();
        EventBus.getDefault().post(pendingState);
        List<String> playSentences = getPlaySentence();
        SynthesisManager.getInstance().setPlayState(1);
        updatePlayIcon();
        // If no playable sentence is left on this page, move to the next page instead of resuming.
        // goToPage shows a toast when there is none.
        if (CollectionUtil.isEmpty(playSentences)) {
            goToPage(currentPageIndex + 1);
        } else {
            SynthesisManager.getInstance().resume(mContext);
        }
    }

    public final void startSynthesis() {
        PendingState pendingState = new PendingState();
        EventBus.getDefault().post(pendingState);
        // The PendingState event was already posted, but returning here leaves the play state
        // unchanged.
        if (modelInfo == null || modelInfo.isDefault) {
            ToastUtil.makeTextToast(getContext(), "网络异常，请退出页面重试").show();
            return;
        }
        // The state is set to loading before the download check, so the dialog's cancel path has
        // to reset it to -1.
        SynthesisManager.getInstance().setPlayState(0);
        updatePlayIcon();
        if (modelInfo.isUpdate || !modelInfo.isDownloadModelFile) {
            waitingForDownload = true;
            // The dialog is shown only when no download is in progress. While a download runs (1
            // to 99), waitingForDownload lets updateModelInfo start playback when it completes.
            if (modelInfo.downloadProcess <= 0 || modelInfo.downloadProcess >= 100) {
                showDownloadDialog(modelInfo.isUpdate);
            }
        } else {
            waitingForDownload = false;
            List<String> sentences = getPlaySentence();
            long startTime = System.currentTimeMillis();
            // Both model files are expected directly under offlineModePath.
            String faModelPath = modelInfo.offlineModePath + "/fastspeech2_quant.all.ort";
            String vocModelPath = modelInfo.offlineModePath + "/mbmelgan.all.ort";
            boolean modelsReady = SynthesisManager.getInstance().checkModels(mContext, sentences, faModelPath, vocModelPath);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, "startSynthesis. costTime=" + (endTime - startTime) + ".ms");
            if (!modelsReady) {
                // If nothing in the page can be synthesized, the state is set to playing and the
                // next page plays after 2000 ms. Recording the page index lets a page change made
                // in the meantime cancel this advance.
                if (CollectionUtil.isEmpty(sentences)) {
                    ToastUtil.makeTextToast(getContext(), "无有效内容，无法合成", 1000).show();
                    SynthesisManager.getInstance().setPlayState(1);
                    updatePlayIcon();
                    final int finalDelayPageIndex = currentPageIndex;
                    FileInfoStore.getInstance().setSelectedFileIndex(finalDelayPageIndex);
                    MainThreadPoster.postDelayed(() -> {
                        if (isDestroyed) {
                            Log.d(TAG, "isDestroyed. return.");
                            return;
                        }
                        if (activity == null) {
                            Log.d(TAG, "mActivity is null. return.");
                            return;
                        }
                        if (activity.isFinishing()) {
                            Log.d(TAG, "isFinishing. return.");
                            return;
                        }

                        // Another page was selected during the delay, so this advance is obsolete.
                        if (finalDelayPageIndex != FileInfoStore.getInstance().getSelectedFileIndex()) {
                            Log.d(TAG, "delayPageIndex != DelayPageTurnPageNum.." + "delayPageIndex=" + finalDelayPageIndex + ", DelayPageTurnPageNum=" + FileInfoStore.getInstance().getSelectedFileIndex());
                            return;
                        }
                        // A pause, stop or error during the delay cancels the advance.
                        if (SynthesisManager.getInstance().getPlayState() != 1) {
                            return;
                        }
                        if (currentPageIndex >= pageCount - 1) {
                            ToastUtil.makeTextToast(getContext(), "没有更多了").show();
                            SynthesisManager.getInstance().setPlayState(-1);
                            updatePlayIcon();
                        } else {
                            currentPageIndex++;
                            playCurrentPage();
                        }
                    }, 2000);
                    return;
                } else {
                    ToastUtil.makeTextToast(getContext(), "播放错误！").show();
                    SynthesisManager.getInstance().setPlayState(-1);
                    updatePlayIcon();
                    return;
                }
            }
            // Synthesis runs off the main thread. The checks are repeated under the lock because
            // the view may have been destroyed before the thread runs.
            new Thread(() -> {
                synchronized (SelteNiaOperationView.class) {
                    if (isDestroyed) {
                        Log.d(TAG, "2isDestroyed. return.");
                        return;
                    }
                    if (activity == null) {
                        Log.d(TAG, "2mActivity is null. return.");
                        return;
                    }
                    if (activity.isFinishing()) {
                        Log.d(TAG, "2isFinishing. return.");
                        return;
                    }
                    Log.d(TAG, "CMTT_1.3.0_startSynthesis. mCurrentPageIndex=" + currentPageIndex);
                    SynthesisManager.getInstance().synthesize(mContext, currentPageIndex,
                            sentences, faModelPath, vocModelPath);
                }
            }).start();
        }
    }

    /**
     * 根据播放状态更新播放按钮图标和动画
     */
    public final void updatePlayIcon() {
        // State 2 and any unknown state keep the default play image. Every view change is posted
        // to the main thread, so this may be called from any thread.
        int imageId = R.drawable.btn_book_play_btn;
        int playStatus = SynthesisManager.getInstance().getPlayState();
        if (playStatus == -1) {
            MainThreadPoster.post(this::stopPlayIconAnimation);
            imageId = R.drawable.btn_book_play_btn;
        } else if (playStatus == 0) {
            MainThreadPoster.post(this::startPlayIconAnimation);
            imageId = R.drawable.btn_book_play_ing_btn;
        } else if (playStatus == 1) {
            MainThreadPoster.post(this::stopPlayIconAnimation);
            imageId = R.drawable.btn_book_play_loading_btn;
        }
        MainThreadPoster.post(new SetImageResourceTask(this, imageId));
    }


    public final void stopPlayback() {
        SynthesisManager.getInstance().stop(mContext);
    }


    public final void showPageMenu() {
        Analytics.INSTANCE.trackEvent("cmtt_reading.menu.click");
        if (pagePopup == null) {
            pagePopup = new PageSelectPopup(getContext(), getRootView());
            pagePopup.setListener(this);
        }
        pagePopup.setPageData(pageCount, recentPageIndexes, currentPageIndex);
        pagePopup.showPopup();
    }

    public final void showSpeedMenu() {
        Analytics.INSTANCE.trackEvent("cmtt_reading.playspeed.click");
        if (speedPopup == null) {

            speedPopup = new SettingsPopup(this.getContext(), getRootView());

            speedPopup.setListener(this);
        }
        speedPopup.setSpeed(playSpeed);
        speedPopup.showPopup();
    }

    public final void startPlayIconAnimation() {
        // The animation is loaded once and reused. Its duration is set here to 800 ms.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.live_audio_animation);
            animation.setDuration(800);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            animation.setInterpolator(linearInterpolator);
        }
        if (playIndicator != null) {
            playIndicator.startAnimation(animation);
        }
    }

    public final void stopPlayIconAnimation() {
        if (playIndicator != null) {
            playIndicator.clearAnimation();
        }
    }


    public interface PageCheckoutListener {
        void onSentenceChanged(int pageIndex, int sentenceIndex);

        boolean canPlayPage(int pageIndex);
    }
}
