/*
 * A play/pause control for one collection of talks. It binds a collection and voice model,
 * connects to the playback service, and turns taps into binder commands. Service callbacks
 * (prepare, updateState, pause, stop, complete, showNotice, onProgress) redraw the toggle icon,
 * the prev/next and speed buttons and the circular progress. The CollectionPlaybackManager
 * singleton records which collection is current, so prev/next, the speed menu and most callbacks
 * first check that this widget's collection is that one. Views must exist (onFinishInflate) before
 * bindCollection, which must run before onConnected, since both use the views and collectionInfo.
 */
package com.zenvivo.velvenor.play;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.analytics.Analytics;
import app.screen.log.AppLog;
import app.toast.ToastUtil;
import app.storage.KvStore;
import app.util.CollectionUtil;
import app.util.StringUtil;
import app.update.FileUtils;
import app.velvenor.CollectionPlaybackManager;
import app.permission.DialogUtils;
import app.permission.PermissionRequest;
import app.permission.PermissionType;
import app.recordplay.ExtendedPlaybackControl;
import app.recordplay.PlayBinder;
import app.recordplay.PlayServiceManager;
import app.recordplay.PlayWidgetCancelCallback;
import app.recordplay.PlayWidgetPermissionCallback;
import app.recordplay.PlaybackCallback;
import app.state.LoadingState;
import app.widget.popup.SettingsPopup;

import org.greenrobot.eventbus.EventBus;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.CirCleProgressView;
import com.zenvivo.velvenor.download.DownLoadService;
import com.zenvivo.velvenor.entity.MenuItem;
import com.zenvivo.velvenor.entity.collection.CollectionInfo;
import com.zenvivo.velvenor.entity.collection.CollectionPlayInfo;
import com.zenvivo.velvenor.entity.collection.InformationInfo;
import com.zenvivo.velvenor.entity.collection.InformationUrlInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.io.File;
import java.util.List;

/**
 * 资讯播放控件
 */
public class PlayWidgetView extends RelativeLayout implements ExtendedPlaybackControl,
        View.OnClickListener, SettingsPopup.OnSettingSelectedListener, PlaybackCallback {
    /**
     * Rotation for the loading state, created on the first startLoadingAnimation call and reused
     * afterwards.
     */
    public Animation animation;
    public Context mContext;
    public ImageView prevButton;
    public ImageView playStateIcon;
    public CirCleProgressView progressView;
    public RelativeLayout clickContainer;
    public ImageView nextButton;
    /**
     * Set in onConnected; while null, play commands return early and updatePlayState shows the
     * idle look.
     */
    public PlayBinder mBinder;
    /**
     * True once a permission dialog or hint has been shown for the pending request, which stops
     * onStart from retrying it.
     */
    public boolean permissionRequested = false;
    /**
     * Marks a play request not yet carried out; playInformation and togglePlay clear it, and
     * onStart retries it while permissionRequested is false.
     */
    public boolean pendingStart = false;
    /**
     * Passed by onStart as shouldStartPlay: true replays playPosition through playInformation,
     * false goes through togglePlay.
     */
    public boolean resumeOnStart = false;
    /**
     * Talk index that onStart reuses when it retries a pending request.
     */
    public int playPosition = 0;
    /**
     * Last state recorded from service callbacks: 0 in prepare, 1 in updateState, 2 in pause, 3 in
     * stop, 4 in complete; -1 until then unless onConnected restores a stored value.
     */
    public int playerState = -1;
    public PlayIndexListener playIndexListener;
    public SpeedShowView speedView;
    public CollectionInfo collectionInfo;
    public VoiceModelInfo voiceModelInfo;
    /**
     * Closing clip URL for the collection's set type, or an empty string when no voice model is
     * bound.
     */
    public String endPlayUrl;
    /**
     * Built on the first showSpeedMenu call and reused.
     */
    public SettingsPopup speedPopup;

    /**
     * Sums voice_time plus a 1500 gap for each flagged voice entry whose model_code matches the
     * selected model, across all talks. It then adds the model's morning or evening end timestamp
     * for set type 1 or 2. Example: matching times "3000" and "4000", type 2 and an evening stamp
     * of 2000 give 4500 + 5500 + 2000 = 12000. A non-numeric voice_time throws
     * NumberFormatException to the caller. A missing collection, an empty talk list, no model or a
     * non-positive total returns 100, so the progress maximum is always positive.
     */
    private int getValidInformationDuration() throws Exception {
        int duration = 0;
        if (collectionInfo == null || CollectionUtil.isEmpty(collectionInfo.talk_info)) {
            return 100;
        } else if (voiceModelInfo != null) {
            List<InformationInfo> talks = collectionInfo.talk_info;
            for (int i = 0; i < talks.size(); i++) {
                InformationInfo informationInfo = talks.get(i);
                if (informationInfo != null) {
                    if (CollectionUtil.isEmpty(informationInfo.voiceFlagList)) {
                        continue;
                    }
                    List<InformationUrlInfo.VoiceModelUrl> voiceModelUrls = informationInfo.voiceFlagList;
                    for (InformationUrlInfo.VoiceModelUrl modelUrl : voiceModelUrls) {
                        if (voiceModelInfo.model_code.equals(modelUrl.model_code) && modelUrl.flag) {
                            duration += Integer.parseInt(modelUrl.voice_time) + 1500;
                        }
                    }
                }
            }
            if (voiceModelInfo != null) {
                if (collectionInfo.talk_set_type == 1) {
                    duration += voiceModelInfo.morning_voice_end_time_stamp;
                } else if (collectionInfo.talk_set_type == 2) {
                    duration += voiceModelInfo.evening_voice_end_time_stamp;
                }
            } else {
                if (duration > 0) duration -= 1500;
            }
        }
        return duration <= 0 ? 100 : duration;
    }

    /**
     * Lets the host follow playback: onIndexUpdated after a completion or an error notice,
     * onPlayIndexChanged on pause or when another collection takes over, and
     * onInformationCountUpdated with the current index and talk count while playing.
     */
    public interface PlayIndexListener {
        void onIndexUpdated(int playIndex);

        void onPlayIndexChanged(int playIndex);

        void onInformationCountUpdated(int playIndex, int informationCount);
    }

    /**
     * Each constructor keeps the context in mContext, which dialogs, toasts and service calls use;
     * child views are looked up later in onFinishInflate.
     */
    public PlayWidgetView(Context context) {
        super(context, null);
        this.mContext = context;
    }

    /**
     * 初始化正常显示的view
     */
    public final void initViews() {
        // Runs from onFinishInflate, once the layout children exist; all four clickable views
        // route to onClick.
        prevButton = findViewById(R.id.image_prev);
        playStateIcon = findViewById(R.id.image_toggle);
        clickContainer = findViewById(R.id.rl_toggle);
        nextButton = findViewById(R.id.image_next);
        speedView = findViewById(R.id.speed_view);
        progressView = findViewById(R.id.pv_cir);

        prevButton.setOnClickListener(this);
        clickContainer.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        speedView.setOnClickListener(this);
    }

    public PlayWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
    }

    public PlayWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * collectionInfo must be non-null, because talk_set_type is read whenever a voice model is
     * given, and onConnected later reads both collectionInfo and endPlayUrl.
     */
    public void bindCollection(CollectionInfo collectionInfo, VoiceModelInfo voiceModelInfo) {
        this.collectionInfo = collectionInfo;
        this.voiceModelInfo = voiceModelInfo;
        this.endPlayUrl = this.voiceModelInfo == null ? "" : this.voiceModelInfo.getEndPlayUrl(this.collectionInfo.talk_set_type);
        try{
            // A parse failure only prints the stack trace and leaves the previous maximum on the
            // progress view.
            progressView.setMaxValue(getValidInformationDuration());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The binder for this connection is stored when onConnected is called.
        startPlayService();
    }

    /**
     * click事件的统一回调
     */
    @Override
    public void onClick(View v) {
        // The toggle tap always starts from index 0 and goes through togglePlay. Clearing
        // permissionRequested lets onStart retry this request later, unless playWithPermission
        // shows its dialog now.
        if (v == clickContainer) {
            pendingStart = true;
            permissionRequested = false;
            playPosition = 0;
            playWithPermission(false, playPosition);
        } else if (v == prevButton) {
            playPrevious();
        } else if (v == nextButton) {
            playNext();
        } else if (v == speedView) {
            showSpeedMenu();
        }
    }

    /**
     * Static accessors for code outside the class; each setter stores the value it was given and
     * returns it.
     */
    public static boolean setPermissionRequested(PlayWidgetView playWidgetView, boolean requested) {
        playWidgetView.permissionRequested = requested;
        return requested;
    }

    public static boolean setPendingStart(PlayWidgetView playWidgetView, boolean pending) {
        playWidgetView.pendingStart = pending;
        return pending;
    }

    public static Context contextOf(PlayWidgetView playWidgetView) {
        return playWidgetView.mContext;
    }

    /**
     * 提示未授权使用存储
     */
    public final void showStoragePermissionTip() {
        // Marking the request as handled stops onStart from reopening the permission flow after
        // this settings hint.
        permissionRequested = true;
        DialogUtils.showDialog(mContext, "未授权使用存储", "请在【设置-应用程序-出门听听-权限】中开启存储权限",
                new PlayWidgetCancelCallback(this));
    }

    /**
     * Offered only with a bound service and this collection current. The popup is built once, and
     * its speed is refreshed from the binder on every opening.
     */
    public final void showSpeedMenu() {
        if (mBinder != null &&
                collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId())) {
            Analytics.INSTANCE.onEvent("cmtt_shouye.playspeed.click");
            if (speedPopup == null) {
                speedPopup = new SettingsPopup(getContext(), getRootView());
                speedPopup.setListener(this);
            }
            speedPopup.setSpeed(mBinder.getSpeed());
            speedPopup.showPopup();
        } else {
            ToastUtil.makeTextToast(getContext(), "请先播放当前音频").show();
        }
    }

    /**
     * Unlike the toggle tap, this sets permissionRequested first, so onStart will not retry it,
     * and it starts the given index through playInformation.
     */
    public void playAt(int pos) {
        permissionRequested = true;
        pendingStart = true;
        playPosition = pos;
        playWithPermission(true, playPosition);
    }

    /**
     * Maps a player state to the controls. State 0 shows the controls with a spinning loading
     * icon. State 1 shows the pause icon, the progress ring and prev/next availability. Every
     * other value, and a missing binder, hides speed, prev/next and progress and shows the play
     * icon.
     */
    public final void updatePlayState(int state) {
        if (state == -1 || state == -2 || mBinder == null) {
            speedView.setVisibility(GONE);
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
            playStateIcon.setImageResource(R.drawable.play);
            progressView.setVisibility(GONE);
            stopLoadingAnimation();
            return;
        } else if (state == 0) {
            speedView.setVisibility(VISIBLE);
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            playStateIcon.setImageResource(R.drawable.loading);
            startLoadingAnimation();
            progressView.setVisibility(GONE);
        } else if (state == 1) {
            speedView.setVisibility(VISIBLE);
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            playStateIcon.setImageResource(R.drawable.pause);
            progressView.setVisibility(VISIBLE);
            updateNavigationButtons();
            stopLoadingAnimation();
        } else if (state == 2) {
            speedView.setVisibility(GONE);
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
            playStateIcon.setImageResource(R.drawable.play);
            progressView.setVisibility(GONE);
            stopLoadingAnimation();
        } else {
            speedView.setVisibility(GONE);
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
            playStateIcon.setImageResource(R.drawable.play);
            progressView.setVisibility(GONE);
            stopLoadingAnimation();
        }
    }

    /**
     * If this collection or none is current and the index is already the current one, a paused
     * talk gets code 2004 and a playing or preparing one is left alone. Otherwise code 2006 is
     * sent with the index and the model's files are queued for download; a different current
     * collection is replaced by this one first.
     */
    public final void playInformation(int index) {
        pendingStart = false;
        if (mBinder == null) return;
        boolean currentOrNone = StringUtil.isBlankOrNull(CollectionPlaybackManager.getInstance().getCurrentCollectionId())
                || CollectionPlaybackManager.getInstance().getCurrentCollectionId().equals(collectionInfo.talk_set_id);
        if (currentOrNone) {
            // With no play info yet, this collection becomes current so that later index and state
            // lookups refer to it.
            if (CollectionPlaybackManager.getInstance().getCurrentPlayInfo() == null) {
                CollectionPlaybackManager.getInstance().setCurrentCollection(collectionInfo.talk_set_id);
            }
            if (index == CollectionPlaybackManager.getInstance().getCurrentPlayIndex()) {
                if (mBinder.isPaused(collectionInfo.talk_set_id)) {
                    mBinder.sendControl(2004, 0);
                    return;
                }
                if (mBinder.isPlaying(collectionInfo.talk_set_id) || mBinder.isPreparing(collectionInfo.talk_set_id)) {
                    return;
                }
            }
        } else {
            CollectionPlaybackManager.getInstance().setCurrentCollection(collectionInfo.talk_set_id);
        }
        mBinder.sendControl(2006, index);
        downloadVoices();
    }

    /**
     * 800 ms per cycle with a linear interpolator keeps the spin at a constant speed.
     */
    public final void startLoadingAnimation() {
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            animation.setDuration(800);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
        }
        if (playStateIcon != null) playStateIcon.startAnimation(animation);
    }

    public final void stopLoadingAnimation() {
        if (playStateIcon != null) playStateIcon.clearAnimation();
    }

    /**
     * Reads the current play info, so a current collection must exist; the argument true asks
     * about a next talk and false about a previous one. Disabled buttons get alpha 153 of 255,
     * about 60% opacity.
     */
    public final void updateNavigationButtons() {
        if (!CollectionPlaybackManager.getInstance().getCurrentPlayInfo().havePreviousOrNextInformation(true)) {
            nextButton.setEnabled(false);
            nextButton.setImageAlpha(153);
        } else {
            nextButton.setEnabled(true);
            nextButton.setImageAlpha(255);
        }
        if (!CollectionPlaybackManager.getInstance().getCurrentPlayInfo().havePreviousOrNextInformation(false)) {
            prevButton.setEnabled(false);
            prevButton.setImageAlpha(153);
        } else {
            prevButton.setEnabled(true);
            prevButton.setImageAlpha(255);
        }
    }

    /**
     * Only a non-null intent from connect starts the service.
     */
    public final void startPlayService() {
        Intent intent = PlayServiceManager.getInstance().connect(mContext, this);
        if (intent != null) mContext.startService(intent);
    }

    /**
     * Ignored unless this widget's collection is the current one, so a tap here cannot move
     * another collection's playback.
     */
    public final void playNext() {
        if (mBinder == null || !collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId())) {
            return;
        }
        Analytics.INSTANCE.onEvent("cmtt_shouye.next.click");
        mBinder.sendControl(2003, 0);
    }

    /**
     * 播放：开始播放
     * 点击暂停：暂停
     * 全部播完后出结束语
     */
    public final void togglePlay() {
        // Clearing pendingStart means onStart will not replay this request. otherCollection is
        // computed before this collection is made current. Playback pauses if playing; otherwise
        // code 2005 is sent when the play info flags the closing voice, or code 2004 with
        // downloads queued only when not resuming from a pause.
        pendingStart = false;
        if (mBinder == null) return;
        boolean otherCollection = !StringUtil.isBlankOrNull(CollectionPlaybackManager.getInstance().getCurrentCollectionId())
                && !CollectionPlaybackManager.getInstance().getCurrentCollectionId().equals(collectionInfo.talk_set_id);
        CollectionPlaybackManager.getInstance().setCurrentCollection(collectionInfo.talk_set_id);
        if (!otherCollection) {
            if (mBinder.isPlaying(collectionInfo.talk_set_id)) {
                Analytics.INSTANCE.onEvent("cmtt_shouye.pause.click");
                mBinder.pausePlayback();
            } else {
                if (CollectionPlaybackManager.getInstance().getCurrentPlayInfo().isPlayEndVoice()) {
                    Analytics.INSTANCE.onEvent("cmtt_shouye.play.click");
                    mBinder.sendControl(2005, 0);
                } else {
                    if (!mBinder.isPaused(collectionInfo.talk_set_id)) downloadVoices();
                    Analytics.INSTANCE.onEvent("cmtt_shouye.play.click");
                    mBinder.sendControl(2004, 0);
                }
            }
        } else {
            if (mBinder.isPlaying(collectionInfo.talk_set_id)) {
                Analytics.INSTANCE.onEvent("cmtt_shouye.pause.click");
                mBinder.pausePlayback();
            } else {
                if (CollectionPlaybackManager.getInstance().getCurrentPlayInfo().isPlayEndVoice()) {
                    Analytics.INSTANCE.onEvent("cmtt_shouye.play.click");
                    mBinder.sendControl(2005, 0);
                } else {
                    if (!mBinder.isPaused(collectionInfo.talk_set_id)) downloadVoices();
                    Analytics.INSTANCE.onEvent("cmtt_shouye.play.click");
                    mBinder.sendControl(2004, 0);
                }
            }
        }
    }

    public final void playPrevious() {
        // Same guard as playNext before code 2002 is sent.
        if (mBinder == null || !collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId())) {
            return;
        }
        Analytics.INSTANCE.onEvent("cmtt_shouye.previous.click");
        mBinder.sendControl(2002, 0);
    }

    /**
     * Unbinds and unregisters using this same instance, the one passed to connect in
     * startPlayService.
     */
    public void onDestroy() {
        PlayServiceManager.getInstance().unbindService(mContext, this);
        PlayServiceManager.getInstance().unregisterReceiver(mContext, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Retries a request still pending when no permission dialog or hint was shown for it, reusing
     * the stored mode and index.
     */
    public void onStart() {
        if (!permissionRequested && pendingStart) {
            playWithPermission(resumeOnStart, playPosition);
        }
    }

    /**
     * With storage permission it plays at once. Otherwise it marks the request and hands the mode
     * and index to the dialog callback.
     */
    public final void playWithPermission(boolean shouldStartPlay, int index) {
        if (PermissionRequest.hasPermissions(mContext, PermissionType.STORAGE)) {
            if (shouldStartPlay) playInformation(index);
            else togglePlay();
        } else {
            permissionRequested = true;
            DialogUtils.showDialog(mContext, "“出门听听”想访问您的存储",
                    "出门听听想要获取您的存储权限用来缓存音频",
                    new PlayWidgetPermissionCallback(this, shouldStartPlay, index));
        }
    }

    @Override
    public void onConnected(PlayBinder binder) {
        // The old player state is read before putPlayInfo replaces the stored play info with one
        // built from collectionInfo, so playerState keeps the earlier value. The binder then loads
        // the selected voice model (false here, true in setVoiceModel), and the controls are
        // redrawn from the manager's stored state.
        mBinder = binder;
        if (mBinder != null) {
            CollectionPlayInfo lastPlayInfo = CollectionPlaybackManager.getInstance().getPlayInfo(collectionInfo.talk_set_id);
            if (lastPlayInfo != null) {
                playerState = lastPlayInfo.mPlayerState;
            }
            CollectionPlayInfo collectionPlayInfo = CollectionPlayInfo.buildCollectionPlayInfo(collectionInfo, this);
            CollectionPlaybackManager.getInstance().putPlayInfo(collectionInfo.talk_set_id, collectionPlayInfo);
            CollectionPlaybackManager.getInstance().setEndPlayUrl(collectionInfo.talk_set_id, endPlayUrl);
            mBinder.playVoice(voiceModelInfo,false);

            updatePlayState(CollectionPlaybackManager.getInstance().getPlayerState(collectionInfo.talk_set_id));
        }
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Queues downloads for every talk's flagged voice file that matches the selected model. Talks
     * without an id or voice list are skipped, and it returns at once without a model or talks.
     */
    public final void downloadVoices() {
        if (voiceModelInfo == null || CollectionUtil.isEmpty(collectionInfo.talk_info))
            return;
        for (InformationInfo info : collectionInfo.talk_info) {
            if (info != null && !StringUtil.isBlankOrNull(info.talk_info_id)) {
                if (CollectionUtil.isEmpty(info.voiceFlagList)) {
                    continue;
                }
                List<InformationUrlInfo.VoiceModelUrl> voiceModelUrls = info.voiceFlagList;
                for (InformationUrlInfo.VoiceModelUrl modelUrl : voiceModelUrls) {
                    if (modelUrl != null && modelUrl.model_code != null && modelUrl.flag) {
                        if (modelUrl.model_code.equals(voiceModelInfo.model_code)) {
                            String filePath = FileUtils.getAudioDir();
                            // Example: id "a1", model "m2" and update time "t" give "a1&&m2&&t". A
                            // changed update_time yields a new name and so a new download.
                            String fileName = info.talk_info_id
                                    + "&&" + modelUrl.model_code + "&&"
                                    + info.update_time;
                            File file = new File(filePath + File.separator + fileName);
                            // Skips files already on disk and URLs already downloading, so
                            // repeated play taps do not queue duplicates.
                            if (!file.exists() && !DownLoadService.getInstance().isDownloading(modelUrl.url)) {
                                DownLoadService.getInstance().download(filePath, fileName, modelUrl.url);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void prepare() {
        // Reacts only for the current collection with a bound service, because these callbacks can
        // arrive while another collection is current.
        if (mBinder != null &&
                collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId())) {
            updatePlayState(0);
            playerState = 0;
        }
    }

    @Override
    public void showNotice(String message, int type) {
        // Only type -1 is acted on: state -2 hides the controls, any message is toasted and the
        // stored index is reported to the listener.
        if (type == -1) {
            updatePlayState(-2);
            if (StringUtil.notEmpty(message)) {
                ToastUtil.makeTextToast(this.mContext, message).show();
            }
            CollectionPlayInfo collectionPlayInfo = CollectionPlaybackManager.getInstance().getPlayInfo(collectionInfo.talk_set_id);
            if (collectionPlayInfo != null) {
                if (playIndexListener != null) {
                    playIndexListener.onIndexUpdated(collectionPlayInfo.playIndex);
                }
            }
        }
    }

    @Override
    public void onProgress(int progress, int current) {
        progressView.setVisibility(VISIBLE);
        // The ring is made visible on every call, but progress is applied only for the current
        // collection.
        if (mBinder != null && collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId())) {
            progressView.setProgress(progress, false);
        }
    }

    @Override
    public void complete(int index) {
        if (mBinder != null &&
                collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId())) {
            // Only the last talk's completion ends playback on screen (state 4, progress back to
            // 0); every completion is still reported to the listener.
            if (index == collectionInfo.talk_info.size() - 1) {
                AppLog.info("资讯播放", "播放完成");
                updatePlayState(4);
                playerState = 4;
                progressView.setProgress(0, false);
            }
            if (playIndexListener != null) playIndexListener.onIndexUpdated(index);
        }
    }

    @Override
    public void updateState(int duration, int position) {
        // Called when playback starts and posts a LoadingState event. If another collection is
        // current, a widget that was playing is shown paused with state 2 saved, and one that was
        // preparing returns to -1.
        if (mBinder == null) return;
        EventBus.getDefault().post(new LoadingState());
        if (!collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId())) {
            if (playerState == 1) {
                updatePlayState(2);
                CollectionPlaybackManager.getInstance().setPlayerState(collectionInfo.talk_set_id, 2);
                CollectionPlayInfo collectionPlayInfo = CollectionPlaybackManager.getInstance()
                        .getPlayInfo(collectionInfo.talk_set_id);
                if (playIndexListener != null) playIndexListener.onPlayIndexChanged(collectionPlayInfo.playIndex);
            } else if (playerState == 0) {
                updatePlayState(-1);
                CollectionPlaybackManager.getInstance().setPlayerState(collectionInfo.talk_set_id, -1);
            }
            return;
        }
        CollectionPlayInfo collectionPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        // The talk count is reported when no closing URL exists or when the play info does not
        // flag the closing voice.
        if (StringUtil.isBlankOrNull(collectionPlayInfo.endPlayUrl) || !collectionPlayInfo.isPlayEndVoice()) {
            if (playIndexListener != null) {
                int count = 0;
                if (collectionPlayInfo.informationInfoList != null) {
                    count = collectionPlayInfo.informationInfoList.size();
                }
                playIndexListener.onInformationCountUpdated(CollectionPlaybackManager.getInstance()
                        .getCurrentPlayIndex(), count);
            }
        }
        AppLog.info("资讯播放", "当前正在播放： position = " + position);
        updatePlayState(1);
        // Shows the binder's current speed on the speed button.
        speedView.setText(mBinder.getSpeed());
        playerState = 1;
    }

    @Override
    public void pause() {
        if (mBinder != null &&
                collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId())) {
            AppLog.info("资讯播放", "当前正在暂停");
            updatePlayState(2);
            playerState = 2;
            int index = CollectionPlaybackManager.getInstance().getCurrentPlayIndex();
            if (playIndexListener != null) playIndexListener.onPlayIndexChanged(index);
        }
    }

    @Override
    public void stop() {
        // Same current-collection guard; state 3 hides the controls and resets the ring to 0.
        if (mBinder != null &&
                collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId())) {
            AppLog.info("资讯播放", "当前正在停止");
            updatePlayState(3);
            playerState = 3;
            progressView.setProgress(0, false);
        }
    }

    /**
     * Static entry points that forward to the matching instance methods.
     */
    public static void startPlayAt(PlayWidgetView playWidgetView, int index) {
        playWidgetView.playInformation(index);
    }

    public static void requestStoragePermission(PlayWidgetView playWidgetView) {
        playWidgetView.showStoragePermissionTip();
    }

    public static void toggleOf(PlayWidgetView playWidgetView) {
        playWidgetView.togglePlay();
    }

    /**
     * Needs collectionInfo from bindCollection. It recomputes the closing URL and the progress
     * maximum for the new model and, if connected, reloads the voice with true.
     */
    public void setVoiceModel(VoiceModelInfo voiceModelInfo) {
        this.voiceModelInfo = voiceModelInfo;
        this.endPlayUrl = this.voiceModelInfo == null ? "" : this.voiceModelInfo.getEndPlayUrl(this.collectionInfo.talk_set_type);
        CollectionPlaybackManager.getInstance().setEndPlayUrl(collectionInfo.talk_set_id, endPlayUrl);
        if (mBinder != null)
            mBinder.playVoice(voiceModelInfo, true);
        try{
            progressView.setMaxValue(getValidInformationDuration());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setPlayIndexChangeListener(PlayIndexListener playIndexListener) {
        this.playIndexListener = playIndexListener;
    }

    /**
     * True only with a bound service and this collection current.
     */
    @Override
    public boolean isReady() {
        return mBinder != null &&
                collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId()) &&
                collectionInfo.talk_set_id.equals(CollectionPlaybackManager.getInstance().getCurrentCollectionId());
    }

    @Override
    public boolean onSettingSelected(int speed, final MenuItem menuItem, final SettingsPopup popup) {
        // clickId * 100 / 100 gives clickId back for the event name. speed is in hundredths, so
        // 150 is stored and applied as 1.5f. It returns false and stores nothing without a binder
        // or when this collection is not active, and it applies the speed to the binder only while
        // playing.
        int clickId = menuItem.clickId * 100;
        Analytics.INSTANCE.onEvent(String.format("cmtt_shouye.playspeed.%s.click", clickId / 100));
        if (mBinder == null || !mBinder.isActive(collectionInfo.talk_set_id)) return false;
        KvStore.getStore().encode("audioPlaySpeed", speed/100f);
        if (mBinder.isPlaying(collectionInfo.talk_set_id)) mBinder.setSpeed(speed/100f);
        speedView.setText(menuItem.itemContent);
        return true;
    }
}
