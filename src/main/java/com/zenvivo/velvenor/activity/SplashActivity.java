/*
 * Startup screen, started from BaseActivity.initData. After the privacy agreement it checks the
 * PermissionType.SPLASH_GROUP permissions, then READ_PHONE_STATE, then calls startCountdown.
 * startCountdown fetches the demo book list, runs a cache warmup task and starts a one-second
 * timer. The helper classes from app.listener call back through the static methods here. A
 * PositionHolder event on EventBus posts SplashFinishTask, and finishSplash opens MainActivity.
 */
package com.zenvivo.velvenor.activity;

import android.Manifest;
import android.content.Intent;

import com.huawei.android.hms.agent.common.ThreadUtil;
import com.zenvivo.base.mvvm.view.BaseActivity;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.book.BookDemo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Timer;

import app.api.BookConfigApi;
import app.download3.BookDemoDownloader;
import app.listener.CacheWarmupTask;
import app.listener.PhoneStatePermissionCallback;
import app.listener.PrivacyAgreeCallback;
import app.listener.SplashBookObserver;
import app.listener.SplashCancelCallback;
import app.listener.SplashCountdownTask;
import app.listener.SplashFinishTask;
import app.listener.SplashPermissionCallback;
import app.network.RetrofitClient;
import app.permission.DialogUtils;
import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.permission.PermissionType;
import app.state.PositionHolder;
import app.thread.MainThreadPoster;
import app.ui.privacy.PrivacyDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 开屏页：隐私政策 → 权限 → 电话状态权限 → 拉取示例书籍、倒计时 → 首页
 */
public class SplashActivity extends BaseActivity implements PermissionCallback {

    public static final String TAG = "SplashActivity";
    public static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Starts at 3 and is read and written through the static getCountdown and setCountdown.
     */
    public int countdown = 3;
    public Timer countdownTimer;
    public int position;
    public List<BookDemo> bookDemos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        super.initData();
        // When the agreement is already stored, permissions are requested at once. Otherwise the
        // privacy dialog's agree callback does it, and its lambda returns null because the
        // interface expects a return value.
        if (PrivacyDialog.getInstance().isAgreed()) {
            requestSplashPermissions();
        } else {
            PrivacyDialog.getInstance().showPrivacyDialog(this, new PrivacyAgreeCallback(() -> {
                requestSplashPermissions();
                return null;
            }));
        }
    }

    public final void requestSplashPermissions() {
        // When storage is already granted, the explanation dialog is skipped and the flow goes
        // straight to the phone-state step.
        if (PermissionRequest.hasPermissions(this, PermissionType.SPLASH_GROUP)) {
            requestPhoneState();
            return;
        }
        DialogUtils.showDialog(this, "“出门听听”想访问您的存储", "出门听听需要存储权限来保存书籍和缓存音频",
                new SplashPermissionCallback(this));
    }

    /**
     * The three result lists are ignored, so the flow continues to the phone-state step whether or
     * not storage was granted.
     */
    @Override
    public void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions,
                                   List<String> permanentlyDeniedPermissions) {
        requestPhoneState();
    }

    @Override
    public void onPermissionFailed() {
        // Uses the CancelCallback overload, whose OK button opens this app's settings page instead
        // of requesting again.
        DialogUtils.showDialog(this, "未授权使用存储", "请在【设置-应用程序-出门听听-权限】中开启存储权限",
                new SplashCancelCallback(this));
    }

    public final void requestPhoneState() {
        // When the permission is already held, no dialog is shown and the countdown starts
        // immediately.
        if (PermissionRequest.hasPermissions(this, PHONE_STATE)) {
            onPhoneStatePermissionDone(this);
            return;
        }
        DialogUtils.showDialog(this, "“出门听听”想获取电话状态", "来电时自动暂停朗读",
                new PhoneStatePermissionCallback(this));
    }

    public final void startCountdown() {
        // The request runs on the io scheduler and is observed on the main thread, so
        // SplashBookObserver receives the list on the UI thread.
        RetrofitClient.getInstance().create(BookConfigApi.class).getDemoBookList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SplashBookObserver(this));
        ThreadUtil.INST.excute(CacheWarmupTask.INSTANCE);
        countdownTimer = new Timer();
        // The first tick comes after 1000 ms and then every 1000 ms. A Timer runs its tasks on its
        // own background thread, not on the UI thread.
        countdownTimer.schedule(new SplashCountdownTask(this), 1000L, 1000L);
    }

    /**
     * Registered through BaseActivity. Any PositionHolder posted on the default bus triggers
     * SplashFinishTask, whatever the holder contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountdownEnd(PositionHolder holder) {
        MainThreadPoster.post(new SplashFinishTask(this));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks after the activity is gone. The timer is null when the
        // flow never reached startCountdown.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    public static void finishSplash(SplashActivity activity) {
        // Once finish has been called, isFinishing is true, so a repeated call does not start a
        // second MainActivity.
        if (activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    public static void onPermissionCancel(SplashActivity activity) {
        activity.requestPhoneState();
    }

    public static void onPhoneStatePermissionDone(SplashActivity activity) {
        activity.startCountdown();
    }

    public static void setCountdown(SplashActivity activity, int countdown) {
        activity.countdown = countdown;
    }

    public static int getCountdown(SplashActivity activity) {
        return activity.countdown;
    }

    public static Timer getCountdownTimer(SplashActivity activity) {
        return activity.countdownTimer;
    }

    public static int getPosition(SplashActivity activity) {
        return activity.position;
    }

    /**
     * Stores the list and immediately downloads all demos with a new BookDemoDownloader. Each call
     * creates another downloader.
     */
    public static void setBookDemos(SplashActivity activity, List<BookDemo> bookDemos) {
        activity.bookDemos = bookDemos;
        BookDemoDownloader downloader = new BookDemoDownloader();
        downloader.setBookDemos(bookDemos);
        downloader.downloadAllDemos();
    }
}
