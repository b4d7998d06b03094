/*
 * Runs a bound Android service that plays a collection's audio items one after another on player,
 * and short voice-model previews on a separate demoPlayer. A track goes through preparePlayer,
 * which builds a fresh MediaPlayer wired to this service's callbacks, then loadRecord or
 * loadEndingTrack, which set a cached file or a URL and call prepareAsync, then onPrepared, which
 * starts playback and applies the stored speed. Playback state lives in the CollectionPlayInfo
 * held by CollectionPlaybackManager (playIndex, playDuration, mPlayerState), which the playback
 * methods read and write instead of keeping copies. Audio focus, progress messages, broadcasts and
 * server play reports are all triggered from these same steps.
 */
package com.zenvivo.velvenor.play;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.screen.log.AppLog;
import app.thread.MainThreadBase;
import app.thread.MainThreadPoster;
import app.storage.KvStore;
import app.util.CollectionUtil;
import app.util.DateUtil;
import app.util.StringUtil;
import app.network.EnvironmentConfig;
import app.network.RetrofitClient;
import app.api.PlayTraceApi;
import app.state.PendingState;
import app.velvenor.CollectionPlaybackManager;
import app.velvenor.ModelCacheStore;
import app.recordplay.ClearPlayRunnable;
import app.recordplay.InformationSubscriber;
import app.recordplay.PlayActionRunnable;
import app.recordplay.PlayBinder;
import app.recordplay.PlayEndRunnable;
import app.recordplay.PlayNotificationHelper;
import app.recordplay.PlaybackCallback;
import app.recordplay.ResumePlayRunnable;
import app.update.BroadcastBuilder;
import app.update.FileUtils;

import com.tencent.mmkv.MMKV;
import com.zenvivo.velvenor.activity.MainActivity;
import com.zenvivo.velvenor.entity.collection.CollectionPlayInfo;
import com.zenvivo.velvenor.entity.collection.InformationInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;
import com.zenvivo.velvenor.eventbus.PlayControlEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯播放服务，可通过bindService的方式获取
 * 实现了三个接口，onCompletionListener播放完成之后的回调接口
 * onPreparedListener准备完成之后
 * onErrorListener 出现错误之后
 */
public class RecordPlayService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {


    //用于定时刷新播放进度的Handler
    public ProgressHandler progressHandler;

    //资讯播放器
    public MediaPlayer player;

    //声音试听Demo播放器
    public MediaPlayer demoPlayer;

    /**
     * Fetched lazily by requestFocus; abandonAudioFocus returns early while it is still null, so
     * focus is only abandoned after it has been requested at least once.
     */
    public AudioManager audioManager;
    /**
     * Built once on Android O and later and then reused, so requestAudioFocus and
     * abandonAudioFocusRequest are given the same request object.
     */
    public AudioFocusRequest audioFocusRequest;

    //通知栏管理器
    public PlayNotificationHelper notificationHelper;
    //远程控制广播接收器
    public RemoteControlReceiver remoteControlReceiver;
    //焦点监听器
    public final AudioFocusListener focusListener = new AudioFocusListener();
    //当前试听的声音模特
    public VoiceModelInfo voiceModel;


    /**
     * Sets up the progress handler, the remote-control receiver and the notification helper before
     * registering with EventBus; neither MediaPlayer is created here, that happens in
     * preparePlayer and playDemo.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info("资讯播放", "创建播放服务");
        //初始化进度Handler
        progressHandler = new ProgressHandler(this);
        //注册远程控制广播
        registerRemoteControlReceiver();
        //初始化通知栏管理器
        notificationHelper = new PlayNotificationHelper(this);
        //注册事件总线，在onDestroy中解绑
        EventBus.getDefault().register(this);
    }

    /**
     * 注册远程控制广播
     * 使用远程控制广播来接收通知栏按钮等的点击事件
     */
    public final void registerRemoteControlReceiver() {

        // The receiver only gets broadcasts whose action matches one of the custom strings below,
        // and onDestroy unregisters this same instance.
        remoteControlReceiver = new RemoteControlReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvivo.velvenor.remote.control.play");
        intentFilter.addAction("com.zenvivo.velvenor.remote.control.pause");
        intentFilter.addAction("com.zenvivo.velvenor.remote.control.previous");
        intentFilter.addAction("com.zenvivo.velvenor.remote.control.next");
        intentFilter.addAction("com.zenvivo.velvenor.remote.control.stop");
        intentFilter.addAction("com.zenvivo.velvenor.remote.control.rewind");
        intentFilter.addAction("com.zenvivo.velvenor.remote.control.forward");
        registerReceiver(remoteControlReceiver, intentFilter);

    }


    @Override
    public IBinder onBind(Intent intent) {

        // Each bind returns a new PlayBinder that wraps this service instance.
        return new PlayBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info("资讯播放", "启动播放服务");
        // Returns the default start mode from Service; starting the service only logs and does not
        // begin playback by itself.
        return super.onStartCommand(intent, flags, startId);
    }




    /**
     * Called by player when a track ends. If more items remain, it broadcasts completion for the
     * finished index, advances playIndex and posts a resume 1.5 s later; after the last item it
     * either posts the ending track or, when there is none or it has just played, finishes the
     * collection. Example: with 5 items and playIndex 3, 3 < 4 so item 4 is resumed next; at
     * playIndex 4 the else branch runs.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        //拿到当前播放项
        CollectionPlayInfo currentPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        if (currentPlayInfo == null) {
            return;
        }
        // The ending track is kept out of server reports: reportPlayEnd runs only for regular
        // items, matching the same check before reportPlayStart in startPlayback.
        if (!currentPlayInfo.isPlayEndVoice()) {
            //发送结束标记
            reportPlayEnd();
        }
        //重置当前播放时间到0
        currentPlayInfo.playDuration = 0;
        //重置当前播放状态
        currentPlayInfo.mPlayerState = -1;
        //判断当前专辑内容是否全部播放完成
        if (currentPlayInfo.informationInfoList != null && currentPlayInfo.playIndex < currentPlayInfo.informationInfoList.size() - 1) {
            //广播播放完成
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_RECORD_PLAY_POSITION", currentPlayInfo.playIndex);
            //发射完成广播
            sendPlayBroadcast("com.zenvivo.velvenor.receiver.complete_play", bundle);

            // Incremented only after the broadcast, so listeners receive the index of the item
            // that just finished rather than the next one.
            currentPlayInfo.playIndex++;

            //延迟播放下一个
            MainThreadPoster.postDelayed(new ResumePlayRunnable(this), 1500L);

        } else {
            //专辑播放完毕
            //判断是否存在结尾曲
            if (StringUtil.isBlankOrNull(currentPlayInfo.endPlayUrl) || currentPlayInfo.isPlayEndVoice()) {
                //不存在结尾曲
                //广播播放完成
                Bundle bundle = new Bundle();
                // The last item's index is reported even after an ending track, because the ending
                // track has no position of its own in informationInfoList.
                bundle.putInt("BUNDLE_RECORD_PLAY_POSITION", currentPlayInfo.informationInfoList.size() - 1);
                sendPlayBroadcast("com.zenvivo.velvenor.receiver.complete_play", bundle);
                //重置播放索引
                currentPlayInfo.playIndex = 0;
                //写缓存
                ModelCacheStore.getInstance().saveCacheEntry(CollectionPlaybackManager.getInstance().getCurrentCollectionId(), new ModelCacheStore.CacheEntry(CollectionPlaybackManager.getInstance().getCurrentCollectionId(), currentPlayInfo.playIndex, System.currentTimeMillis()));
                // In this class state 4 is assigned only here, once the whole collection is done;
                // the notification is refreshed with it before the delayed cleanup is scheduled.
                currentPlayInfo.mPlayerState = 4;
                notificationHelper.updatePlayState(currentPlayInfo.mPlayerState);
                AppLog.info("资讯播放", "播放完成");
                //播放完毕
                delayedRelease(false, false);
            } else {
                //开始播放结尾曲
                MainThreadPoster.postDelayed(new PlayEndRunnable(this, currentPlayInfo), 1500L);
            }
            //重置结尾曲标记
            currentPlayInfo.setPlayEndVoice(false);
        }
    }



    /**
     * 错误回调
     *
     * @param mp
     * @param what
     * @param extra
     * @return
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //停止进度更新
        cancelProgressUpdate();
        // Returns true on every path so the MediaPlayer treats the error as handled and does not
        // go on to call onCompletion.
        if (CollectionPlaybackManager.getInstance().getCurrentPlayInfo() == null) {
            return true;
        }
        // State -2 marks the failed load; the notification shows it and showError sends a notice
        // broadcast of type -1 for the UI.
        CollectionPlaybackManager.getInstance().getCurrentPlayInfo().mPlayerState = -2;
        notificationHelper.updatePlayState(CollectionPlaybackManager.getInstance().getCurrentPlayInfo().mPlayerState);
        showError("文件加载失败，无法播放");
        AppLog.error("播放器加载失败 w" + what + " e" + extra);
        return true;
    }

    /**
     * 准备就绪
     *
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // startPlayback(true) also seeks to any saved playDuration and broadcasts the start; the
        // speed is applied afterwards, read from the key-value store under audioPlaySpeed with 1.0
        // as default.
        AppLog.info("资讯播放", "开始播放");
        startPlayback(true);
        //设置倍速播放
        setPlaybackSpeed(KvStore.getStore().getFloat("audioPlaySpeed", 1.0f));
    }



    /**
     * 广播播放开始
     */
    public final void broadcastPlayStarted() {
        // Restarts the 50 ms progress loop before broadcasting; the duration in the bundle is -1
        // when there is no player.
        scheduleProgressUpdate();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_RECORD_DURATION", getDuration());
        bundle.putInt("BUNDLE_RECORD_POSITION", getCurrentPosition());
        sendPlayBroadcast("com.zenvivo.velvenor.receiver.start_play", bundle);

    }

    /**
     * 通知栏更新
     */
    public final void updateNotification() {
        // Does nothing unless the helper, the current collection and its current item all exist.
        // The subtitle joins talk_set_date_stamp formatted with pattern MM.dd and the collection
        // name, separated by a space.
        CollectionPlayInfo currentPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        if (notificationHelper != null && currentPlayInfo != null && currentPlayInfo.getCurrentPlayInformation() != null) {
            //设置标题
            String date = DateUtil.formatTime(currentPlayInfo.talk_set_date_stamp, "MM.dd");
            notificationHelper.setTitleText(CollectionPlaybackManager.getInstance().getCurrentPlayInfo().getCurrentPlayInformation().talk_info_title,
                    date + " " + currentPlayInfo.talk_set_name);
            //设置点击通知栏之后的intent
            Intent intent = new Intent(this, MainActivity.class);
            // The notification's tap intent opens MainActivity carrying the current playIndex
            // under PARAM_RECORD_INDEX.
            intent.putExtra("PARAM_RECORD_INDEX", currentPlayInfo.playIndex);
            notificationHelper.setContentIntent(this, intent);
            //设置播放状态
            notificationHelper.updatePlayState(currentPlayInfo.mPlayerState);
        }
    }

    /**
     * 服务销毁时释放播放器
     */
    @Override
    public void onDestroy() {
        // The receiver is unregistered and a cleanup with both reset flags is scheduled 500 ms
        // ahead, while both players are stopped and released right away below.
        super.onDestroy();
        AppLog.info("资讯播放", "播放服务被销毁了。");
        unregisterReceiver(remoteControlReceiver);
        delayedRelease(true, true);
        EventBus.getDefault().unregister(this);
        //释放播放器
        if (player != null) {

            player.stop();
            player.release();
            player = null;
        }
        if (demoPlayer != null) {
            demoPlayer.stop();
            demoPlayer.release();
            demoPlayer = null;
        }
    }

    /**
     * 停止Demo播放器，并释放音频焦点（因失去焦点而停止时保留）
     */
    public void stopDemoPlayer() {
        // Returns early when no voice model has been set, so a demo is stopped here only after
        // playDemo has stored a model.
        if (voiceModel == null) {
            return;
        }
        if (demoPlayer != null) {
            demoPlayer.stop();
            demoPlayer.release();
            demoPlayer = null;
            // resumeDemoPending is true when the stop comes from a focus loss; focus is then kept
            // so the later AUDIOFOCUS_GAIN callback can restart the demo.
            if (!focusListener.resumeDemoPending) {
                abandonAudioFocus();
            }
        }
    }




    /**
     * 开始或恢复播放
     */
    public final void startPlayback(boolean broadcast) {
        // Expects player to be prepared. The demo is stopped and focus requested before
        // player.start, so the preview does not keep sounding over the collection.
        CollectionPlayInfo currentPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        if (currentPlayInfo == null) {
            AppLog.info("资讯播放", "开始播放： 播放专辑无法找到");
            return;
        }
        AppLog.info("资讯播放", "开始播放： 是否需要广播通知" + broadcast);
        stopDemoPlayer();
        requestFocus();
        // Marking the collection as focus owner makes a later focus loss pause this player, and
        // clearing the pending flag keeps an earlier focus-loss pause from triggering a second
        // resume.
        focusListener.playType = MediaPlayType.TYPE_COLLECTION_PLAY;
        focusListener.resumeCollectionPending = false;
        player.start();
        // Start is reported and the resume cache written only for regular items; reportPlayStart
        // itself reports only when playDuration is 0, so resuming from a saved position sends no
        // start report.
        if (!currentPlayInfo.isPlayEndVoice()) {
            reportPlayStart();
            //写缓存
            ModelCacheStore.getInstance().saveCacheEntry(CollectionPlaybackManager.getInstance().getCurrentCollectionId(), new ModelCacheStore.CacheEntry(CollectionPlaybackManager.getInstance().getCurrentCollectionId(), currentPlayInfo.playIndex, System.currentTimeMillis()));
        }
        //跳转至指定进度
        if (currentPlayInfo.playDuration != 0) {
            // player.start has already run, so the force-start branch inside seekTo is taken only
            // if the player still reports that it is not playing.
            seekTo(currentPlayInfo.playDuration, true);
        }
        //设置播放状态
        currentPlayInfo.mPlayerState = 1;
        //更新通知
        updateNotification();
        //广播通知
        if (broadcast) {
            broadcastPlayStarted();
        }
    }

    /***
     * 播放声音试听demo
     * **/
    public void playDemo(VoiceModelInfo voiceModelInfo) {
        // Decides whether a tap is a toggle: stopCurrentDemo stays true when no model was set
        // before or the new model_code equals the previous one. Example: tapping model A twice
        // while A's demo plays stops it; tapping B while A plays replaces A with B.
        if (voiceModelInfo == null) {
            return;
        }
        boolean isStopDemoPlayCurrent = true;
        if (voiceModel != null) {
            if (voiceModelInfo.model_code == null || !voiceModelInfo.model_code.equals(voiceModel.model_code)) {
                isStopDemoPlayCurrent = false;
            }
        }

        // Stored before pausing so that a focus-driven restart through playDemo(voiceModel)
        // replays this same model.
        this.voiceModel = voiceModelInfo;
        //停止正在播放的内容
        pausePlayback(true);
        final boolean stopCurrentDemo = isStopDemoPlayCurrent;
        // Schedulers.trampoline runs the task on the calling thread once any task already running
        // on that worker finishes, so the demo player is set up before playDemo returns in the
        // usual case.
        Schedulers.trampoline().createWorker().schedule(() -> {
            String url = EnvironmentConfig.getInstance().getBaseUrl(0) + "/talk-server" + voiceModelInfo.listen_demo_url;
            if (StringUtil.notEmpty(url)) {
                try {
                    //再次点击同一模特时停止试听
                    if (demoPlayer != null && demoPlayer.isPlaying() && stopCurrentDemo) {
                        stopDemoPlayer();
                        return;
                    }
                    // Any older demo player is stopped and released before a new MediaPlayer is
                    // built for the new URL.
                    if (demoPlayer != null) {
                        demoPlayer.stop();
                        demoPlayer.release();
                        demoPlayer = null;
                    }
                    demoPlayer = new MediaPlayer();
                    demoPlayer.setDataSource(this, Uri.parse(url));
                    demoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Focus ownership switches to the demo before preparation, so a focus loss
                    // from now on stops the demo instead of pausing the collection.
                    focusListener.playType = MediaPlayType.VOICE_DEMO_PLAY;
                    focusListener.resumeDemoPending = false;
                    // Focus is requested only after preparation completes, immediately before
                    // start.
                    demoPlayer.setOnPreparedListener(mediaPlayer -> {
                        requestFocus();
                        //播放
                        demoPlayer.start();
                    });
                    demoPlayer.prepareAsync();
                } catch (Exception e) {
                    // Failures in setting the source or preparing are only printed; unlike
                    // loadRecord, no error notice is broadcast for demos.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 切换声音模特
     *
     * @param voiceModelInfo 新的声音模特
     * @param keepProgress   是否按比例保留当前播放进度
     */
    public void switchVoiceModel(VoiceModelInfo voiceModelInfo, boolean keepProgress) {
        // Ignores a null model or one whose model_code equals the current one. With keepProgress,
        // the position is scaled by the ratio of getCurrentPlayInformationTime for the old and new
        // model, then moved back one second. Example: 30,000 ms into an item worth 60,000 ms gives
        // ratio 0.5; if the new model's value is 80,000 ms the position becomes 40,000 − 1,000 =
        // 39,000 ms, and a negative result is clamped to 0.
        if (voiceModelInfo != null && !voiceModelInfo.model_code.equals(CollectionPlaybackManager.getInstance().getCurrentModelCode())) {
            try {
                CollectionPlayInfo currentPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
                if (keepProgress && currentPlayInfo != null) {
                    //按当前进度比例换算新模特下的播放位置，并回退1秒
                    double progressRatio = (double) currentPlayInfo.playDuration / currentPlayInfo.getCurrentPlayInformationTime(CollectionPlaybackManager.getInstance().getCurrentModelCode());
                    // setCurrentModel must run between the two getCurrentPlayInformationTime calls
                    // so that getCurrentModelCode returns the new code for the second one.
                    CollectionPlaybackManager.getInstance().setCurrentModel(voiceModelInfo);
                    int newPosition = (int) (currentPlayInfo.getCurrentPlayInformationTime(CollectionPlaybackManager.getInstance().getCurrentModelCode()) * progressRatio) - 1000;
                    currentPlayInfo.playDuration = newPosition < 0 ? 0 : newPosition;
                    // A reload is dispatched only when the collection's state is 1 or 0, with
                    // separate action codes for the ending track and regular items; in other
                    // states only the new playDuration is kept.
                    if (CollectionPlaybackManager.getInstance().getPlayerState(CollectionPlaybackManager.getInstance().getCurrentCollectionId()) == 1
                            || CollectionPlaybackManager.getInstance().getPlayerState(CollectionPlaybackManager.getInstance().getCurrentCollectionId()) == 0) {
                        if (currentPlayInfo.isPlayEndVoice()) {
                            dispatchActionAsync(2005, 0);
                        } else {
                            dispatchActionAsync(2004, 0);
                        }
                    }
                } else {
                    CollectionPlaybackManager.getInstance().setCurrentModel(voiceModelInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 设置倍速播放
     * ***/
    public void setPlaybackSpeed(float speed) {
        try {
            AppLog.info("资讯播放", "设置播放速度 = " + speed);
            // PlaybackParams exists from Android M, so on older versions the speed is left
            // unchanged; any exception from the player is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams myPlayBackParams = player.getPlaybackParams();
                myPlayBackParams.setSpeed(speed);
                player.setPlaybackParams(myPlayBackParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取当前倍速值
     * **/
    public float getPlaybackSpeed() {
        // Starts from the stored speed, default 1.0, and replaces it with the player's live speed
        // on Android M and later; if reading the player throws, the stored value is returned.
        MMKV kvStore = KvStore.getStore();
        float currentSpeed = kvStore.getFloat("audioPlaySpeed", 1.0f);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams myPlayBackParams = player.getPlaybackParams();
                currentSpeed = myPlayBackParams.getSpeed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentSpeed;
    }

    /**
     * 暂停
     *
     * @param needBroadcast   是否需要广播
     */
    public void pausePlayback(boolean needBroadcast) {
        // Returns early without a player or current collection. Otherwise it stops the progress
        // loop, pauses if playing, saves the position, optionally broadcasts, and sets state 2
        // even if the player was already paused.
        CollectionPlayInfo playInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        if (player == null || playInfo == null) {
            return;
        }
        cancelProgressUpdate();
        if (player.isPlaying()) {
            player.pause();
        }
        // The position is read after pause so playDuration matches where audio stopped;
        // startPlayback later seeks back to it.
        playInfo.playDuration = getCurrentPosition();
        if (needBroadcast) {
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_RECORD_POSITION", getCurrentPosition());
            sendPlayBroadcast("com.zenvivo.velvenor.receiver.pause_play", bundle);
        }
        //因失去焦点而暂停时保留焦点，以便重新获得焦点后恢复播放
        if (!focusListener.resumeCollectionPending) {
            abandonAudioFocus();
        }
        playInfo.mPlayerState = 2;
        notificationHelper.updatePlayState(playInfo.mPlayerState);

    }


    /**
     * 设置播放进度
     *
     * @param position
     * @param isForceStart
     */
    public void seekTo(int position, boolean isForceStart) {
        try {

            AppLog.info("资讯播放", "跳转播放，是否为强制播放 = " + isForceStart);
            // SEEK_CLOSEST_SYNC, available from Android O, moves to the sync frame nearest the
            // position, which can differ slightly from the requested millisecond; older versions
            // use the one-argument seekTo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                player.seekTo(position, MediaPlayer.SEEK_CLOSEST_SYNC);
            } else {
                player.seekTo(position);
            }
            // With isForceStart, startPlayback runs only when the player is idle, so seeking
            // during playback just moves the position.
            if (!player.isPlaying() && isForceStart) {
                //开始播放
                startPlayback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送通知类消息提示
     *
     * @param message
     */
    public final void sendNoticeBroadcast(String message, int type) {
        // The message and its type travel in one bundle under the notice_play action; showError
        // passes type -1.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_RECORD_MESSAGE", message);
        bundle.putInt("BUNDLE_RECORD_MESSAGE_TYPE", type);
        sendPlayBroadcast("com.zenvivo.velvenor.receiver.notice_play", bundle);
    }
    /**
     * 显示错误信息
     *
     * @param errorMessage
     */
    public final void showError(String errorMessage) {
        sendNoticeBroadcast(errorMessage, -1);
    }

    /**
     * 发送播放相关广播
     */
    public final void sendPlayBroadcast(String action, Bundle bundle) {
        // Every playback broadcast wraps its Bundle under one shared extra key; stopPlayback
        // passes a null Bundle.
        BroadcastBuilder broadcastBuilder = BroadcastBuilder.create(action);
        broadcastBuilder.putExtra("com.zenvivo.velvenor.play_broadcast.param", bundle);
        broadcastBuilder.send(this);
    }


    /**
     * 请求焦点
     */
    public final void requestFocus() {
        // Attributes are built on every call but used only when the O+ request is first created;
        // older versions use the stream-based overload with the same listener.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();
            }
            audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
    /**
     * 释放焦点
     */
    public final void abandonAudioFocus() {
        // Returns quietly if focus was never requested, since audioManager is only assigned in
        // requestFocus.
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public Context getContext() {
        return this;
    }



    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Pauses rather than stops the player, sets state 3 and broadcasts stop_play, leaving
        // further work to the ClearPlayRunnable scheduled 500 ms later with resetProgress true.
        CollectionPlayInfo currentPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        if (currentPlayInfo == null) {
            return;
        }
        if (player != null) {
            player.pause();
        }
        //重置当前播放状态
        currentPlayInfo.mPlayerState = 3;

        sendPlayBroadcast("com.zenvivo.velvenor.receiver.stop_play", null);
        //停止播放
        delayedRelease(true, false);
    }


    /**
     * 延迟500毫秒执行清理
     */
    public final void delayedRelease(boolean resetProgress, boolean resetState) {
        // Runs ClearPlayRunnable on the RxJava computation scheduler after 500 ms, so it executes
        // on a background thread rather than the caller's.
        Schedulers.computation().createWorker().schedule(new ClearPlayRunnable(this, resetProgress, resetState), 500L, TimeUnit.MILLISECONDS);

    }

    /**
     * 播放结束
     *
     * 构建参数
     * 上传到服务器
     */
    public final void reportPlayEnd() {
        // Flags first and last by playIndex: index 0 sends is_first 1, the final index sends
        // is_last 1, others send 0 and 0. With a single item, index 0 is also last but only
        // is_first is set, since the first test wins.
        CollectionPlayInfo currentPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        String currentCollectionId = CollectionPlaybackManager.getInstance().getCurrentCollectionId();
        String currentTalkId = CollectionPlaybackManager.getInstance().getCurrentTalkId();
        if (currentPlayInfo.informationInfoList != null) {
            if (currentPlayInfo.playIndex == 0) {
                reportPlayState(1, 0, currentTalkId, "end", currentCollectionId);
            } else if (currentPlayInfo.playIndex == currentPlayInfo.informationInfoList.size() - 1) {
                reportPlayState(0, 1, currentTalkId, "end", currentCollectionId);
            } else {
                reportPlayState(0, 0, currentTalkId, "end", currentCollectionId);
            }
        }
    }
    /***
     * 播放开始
     * 构建参数，
     * 向服务器做播放开始上报
     * ***/
    public final void reportPlayStart() {
        // Uses the same first/last flags as reportPlayEnd, but sends only when playDuration is 0,
        // which is the case at the start of an item rather than on resume.
        CollectionPlayInfo currentPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
        String currentCollectionId = CollectionPlaybackManager.getInstance().getCurrentCollectionId();
        String currentTalkId = CollectionPlaybackManager.getInstance().getCurrentTalkId();
        if (currentPlayInfo.informationInfoList != null) {
            if (currentPlayInfo.playDuration == 0) {
                if (currentPlayInfo.playIndex == 0) {
                    reportPlayState(1, 0, currentTalkId, "start", currentCollectionId);
                } else if (currentPlayInfo.playIndex == currentPlayInfo.informationInfoList.size() - 1) {
                    reportPlayState(0, 1, currentTalkId, "start", currentCollectionId);
                } else {
                    reportPlayState(0, 0, currentTalkId, "start", currentCollectionId);
                }
            }
        }
    }

    /***
     * 上报服务器
     * ***/
    public final void reportPlayState(int isFirstVoice, int isEndVoice, String currentTalkId, String type, String currentCollectionId) {
        // Builds a JSON body with five fields; a JSONException is printed and the partly filled
        // object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_first", isFirstVoice);
            jsonObject.put("is_last", isEndVoice);
            jsonObject.put("talk_info_id", currentTalkId);
            jsonObject.put("talk_info_type", type);
            jsonObject.put("talk_set_id", currentCollectionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

        // The request runs on the IO scheduler and its result is delivered on the main thread to
        // an InformationSubscriber given this service.
        RetrofitClient.getInstance().create(PlayTraceApi.class)
                .reportPlayTrace(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InformationSubscriber(this));
    }
    /**
     * 接收播放控制事件
     * **/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(MainThreadBase result) {
        // As a sticky subscriber, this also receives a matching sticky event posted before
        // registration in onCreate, delivered on the main thread.
        if (result instanceof PlayControlEvent) {
            PlayControlEvent.ControlType controlType = ((PlayControlEvent) result).getControlType();
            // Only PAUSE is handled; other control types pass through the switch with no effect.
            switch (controlType) {
                case PAUSE:
                    pausePlayback(true);
            }
        } else if (result instanceof PendingState) {
            //停止播放
            pausePlayback(true);
            //停止demo播放
            stopDemoPlayer();
        }
    }

    /**
     * 播放类型
     */
    public enum MediaPlayType {
        /**
         * Tells AudioFocusListener which player a focus change applies to; startPlayback and
         * playDemo set it.
         */
        TYPE_COLLECTION_PLAY, //专辑播放
        VOICE_DEMO_PLAY;  //声音demo播放
    }


    /**
     * Holds the service only through a WeakReference so queued messages do not keep a destroyed
     * service reachable. Message 1 repeats every 50 ms via scheduleProgressUpdate; message 2
     * refreshes once.
     */
    static class ProgressHandler extends Handler {
        public final WeakReference<RecordPlayService> serviceRef;

        public ProgressHandler(RecordPlayService service) {
            serviceRef = new WeakReference<>(service);
        }

        //获取当前在整个专辑中的播放位置
        public final int getPlayPosition() {
            CollectionPlayInfo playInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
            if (playInfo == null) {
                return 0;
            }
            // The position inside the current item is offset by getPlayedTime for the current
            // model, or by getAllInformationTime when the ending track plays. Example: 12,000 ms
            // into an item with getPlayedTime returning 90,000 reports 102,000.
            int playPosition = serviceRef.get().getCurrentPosition();
            int playedTime = 0;
            try {
                playedTime = CollectionPlaybackManager.getInstance().getCurrentPlayInfo().getPlayedTime(CollectionPlaybackManager.getInstance().getCurrentModelCode());
                if (playInfo.isPlayEndVoice()) {
                    playedTime = playInfo.getAllInformationTime(CollectionPlaybackManager.getInstance().getCurrentModelCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            playPosition += playedTime;
            return playPosition;
        }

        /**
         * what为1时定时刷新进度并继续下一轮，为2时只刷新一次
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecordPlayService recordPlayService = serviceRef.get();
            if (msg.what == 1 || msg.what == 2) {
                CollectionPlayInfo playInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
                if (playInfo != null) {
                    PlaybackCallback progressListener = playInfo.progressListener;
                    // Updates are pushed only while state is 1, except that message 2 always
                    // updates; the listener gets the collection-wide position and the previous
                    // playDuration, after which playDuration is refreshed to the current position.
                    if (progressListener != null && progressListener.isReady() && (playInfo.mPlayerState == 1 || msg.what == 2)) {
                        //更新UI
                        progressListener.onProgress(getPlayPosition(), playInfo.playDuration);
                        playInfo.playDuration = recordPlayService.getCurrentPosition();
                    }
                }
                // Only message 1 reschedules, so a message 2 never starts a loop.
                if(msg.what == 1){
                    recordPlayService.scheduleProgressUpdate();
                }
            }
        }
    }

    //进度更新发送消息队列
    public final void scheduleProgressUpdate() {
        // Removing pending message 1 first keeps a single loop running even when
        // broadcastPlayStarted and handleMessage both call this.
        cancelProgressUpdate();
        progressHandler.sendEmptyMessageDelayed(1, 50L);
    }

    //停止进度更新
    public final void cancelProgressUpdate() {
        // Only what 1 is removed, so an already queued one-off message 2 still runs.
        progressHandler.removeMessages(1);
    }


    /**
     * 音频焦点监听器
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Set when a focus loss paused the collection, so pausePlayback keeps focus and a later
         * gain restarts playback; startPlayback clears it.
         */
        public boolean resumeCollectionPending;
        /**
         * Same role for the demo: set on focus loss, checked by stopDemoPlayer to keep focus,
         * cleared by playDemo.
         */
        public boolean resumeDemoPending;
        public boolean collectionHasFocus;
        public boolean demoHasFocus;
        /**
         * Which player the next focus change applies to; defaults to the collection.
         */
        public MediaPlayType playType = MediaPlayType.TYPE_COLLECTION_PLAY;

        /**
         * 失去焦点时暂停当前播放，重新获得焦点时恢复
         *
         * @param focusChange
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Permanent and transient losses are handled alike; AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
            // and any other value match no case and change nothing.
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    collectionHasFocus = false;
                    demoHasFocus = false;
                    // The pending flag is set before pausing, so pausePlayback sees it and keeps
                    // focus for the coming gain.
                    if(playType == MediaPlayType.TYPE_COLLECTION_PLAY){
                        resumeCollectionPending = true;
                        //暂停播放
                        pausePlayback(true);
                    }else if (playType == MediaPlayType.VOICE_DEMO_PLAY){
                        resumeDemoPending = true;
                        stopDemoPlayer();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if(playType == MediaPlayType.TYPE_COLLECTION_PLAY){
                        collectionHasFocus = true;
                        if(resumeCollectionPending){
                            resumeCollectionPending = false;
                            // Resumes through startPlayback, which requests focus again and clears
                            // the pending flag itself.
                            startPlayback(true);
                        }
                    }else if (playType == MediaPlayType.VOICE_DEMO_PLAY){
                        demoHasFocus = true;
                        if(resumeDemoPending){
                            resumeDemoPending = false;
                            // Replays the stored voiceModel; the focus loss already released
                            // demoPlayer, so playDemo finds no playing demo to toggle off and
                            // prepares a new one.
                            playDemo(voiceModel);
                        }
                    }


            }
        }
    }

    /**
     * 异步分发播放动作
     *
     * @param action
     * @param index
     */
    public void dispatchActionAsync(int action, int index) {
        // Runs PlayActionRunnable through the trampoline scheduler, which executes it on the
        // calling thread rather than on a background one.
        Schedulers.trampoline().createWorker().schedule(new PlayActionRunnable(this, action, index));
    }



    public  int getCurrentPosition() {
        // Returns 0 until preparePlayer has created a player.
        return player == null ? 0 : player.getCurrentPosition();
    }


    public int getDuration(){
        try{
            // Falls back to -1 when there is no player or getDuration throws.
            return player != null ? player.getDuration() : -1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 加载专辑结尾曲资源
     */
    public final void loadEndingTrack() {
        // Prefers a local file whose path FileUtils derives from the model code and talk_set_type;
        // otherwise streams endPlayUrl under the /talk-server prefix. Expects preparePlayer to
        // have just created a fresh player.
        try {
            CollectionPlayInfo currentPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
            if (currentPlayInfo == null) {
                return;
            }
            //优先使用本地缓存
            String cachePath = FileUtils.getDayPartFileName(CollectionPlaybackManager.getInstance().getCurrentModelCode(), currentPlayInfo.talk_set_type);
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                //直接缓存
                try (FileInputStream fileInputStream = new FileInputStream(new File(cachePath))) {
                    FileDescriptor cachePathFD = fileInputStream.getFD();
                    player.setDataSource(cachePathFD);
                }
            } else {
                //通过网络获取
                String baseUrl = EnvironmentConfig.getInstance().getBaseUrl(0) + "/talk-server";
                String url = baseUrl + currentPlayInfo.endPlayUrl;
                if (StringUtil.notEmpty(url)) {
                    player.setDataSource(RecordPlayService.this, Uri.parse(url));
                }
            }
            // Preparation finishes in onPrepared; any exception in this block sends the
            // load-failure notice instead.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            showError("文件加载失败，无法播放");
        }
    }

    /**
     * 加载资讯音频资源
     */
    public final void loadRecord(InformationInfo information) {
        // Checks collection, item and voiceFlagList in turn, logging and returning at the first
        // gap. When the current model cannot play the item and havePreviousOrNextInformation(true)
        // holds, it dispatches action 2003 and loads nothing.
        try {
            CollectionPlayInfo currentPlayInfo = CollectionPlaybackManager.getInstance().getCurrentPlayInfo();
            String modelCode = CollectionPlaybackManager.getInstance().getCurrentModelCode();
            if (currentPlayInfo == null) {
                AppLog.info("资讯播放", "loadRecord：no collection");
                return;
            }
            if (information == null) {
                AppLog.info("资讯播放", "loadRecord：no information");
                return;
            }
            if (CollectionUtil.isEmpty(information.voiceFlagList)) {
                AppLog.info("资讯播放", "loadRecord：no can play model");
                return;
            }
            // Clears the ending-track flag so the coming onPrepared and onCompletion treat this as
            // a regular item.
            currentPlayInfo.setPlayEndVoice(false);
            //当前模特无法播放该资讯
            if (!information.currentModelCanPlay(modelCode) && currentPlayInfo.havePreviousOrNextInformation(true)) {
                dispatchActionAsync(2003, 0);
                return;
            }
            //优先使用本地缓存
            if (ModelCacheStore.isCached(information.talk_info_id, modelCode, information.update_time)) {
                try (FileInputStream fileInputStream = new FileInputStream(new File(ModelCacheStore.getCacheFilePath(information.talk_info_id, modelCode,
                        information.update_time)))) {
                    player.setDataSource(fileInputStream.getFD());
                }
            } else {
                String playUrl = currentPlayInfo.getPlayUrl(modelCode);
                // With an empty play URL no data source is set, so prepareAsync throws on the idle
                // player and the catch sends the failure notice.
                if (StringUtil.notEmpty(playUrl)) {
                    player.setDataSource(this, Uri.parse(playUrl));
                }
            }
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            showError("文件加载失败，无法播放");
        }
    }


    /**
     * 重置播放器
     */
    public  void preparePlayer() {
        // Must run before loadRecord or loadEndingTrack: it stops the progress loop, sets state
        // -1, releases any old player and creates a new one with this service as prepared,
        // completion and error listener.
        if (CollectionPlaybackManager.getInstance().getCurrentPlayInfo() == null) {
            AppLog.info("资讯播放", "preparePlay 当前需要播放的专辑在列表中找不到！！！");
            return;
        }
        cancelProgressUpdate();
        try {
            //重置为默认状态
            CollectionPlaybackManager.getInstance().getCurrentPlayInfo().mPlayerState = -1;
            //重置播放器
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            //设置准备监听器
            player.setOnPreparedListener(this);
            //设置播放完成监听器
            player.setOnCompletionListener(this);
            //设置错误信息监听器
            player.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
