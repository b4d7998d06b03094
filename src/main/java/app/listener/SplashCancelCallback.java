/*
 * Sends a cancelled splash permission dialog to the splash activity's cancel handler; a plain
 * dismiss does nothing.
 */
package app.listener;

import app.permission.DialogUtils;

import com.zenvivo.velvenor.activity.SplashActivity;

/**
 * 开屏页取消回调
 */
public final class SplashCancelCallback implements DialogUtils.CancelCallback {
    public final SplashActivity splashActivity;

    public SplashCancelCallback(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void onCancel() {
        SplashActivity.onPermissionCancel(splashActivity);
    }

    @Override
    public void onDismiss() {
    }
}
