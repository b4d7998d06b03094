/*
 * Ends the splash phone-state permission step once the request settles, with the same call for
 * every outcome.
 */
package app.listener;

import app.permission.PermissionCallback;

import com.zenvivo.velvenor.activity.SplashActivity;

import java.util.List;

/**
 * 电话状态权限请求回调
 */
public final class PhoneStatePermissionListener implements PermissionCallback {
    public final PhoneStatePermissionCallback phoneCallback;

    public PhoneStatePermissionListener(PhoneStatePermissionCallback callback) {
        this.phoneCallback = callback;
    }

    /**
     * The granted, denied and permanently denied lists are not read; the splash flow continues the
     * same way for any result, and also when the request fails.
     */
    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
        SplashActivity.onPhoneStatePermissionDone(phoneCallback.splashActivity);
    }

    @Override
    public void onPermissionFailed() {
        SplashActivity.onPhoneStatePermissionDone(phoneCallback.splashActivity);
    }
}
