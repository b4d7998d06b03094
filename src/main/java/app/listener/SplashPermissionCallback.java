/*
 * Handles the splash permission prompt. Confirming requests the splash permission group with the
 * activity itself as the result callback; cancelling goes to the activity's cancel handler.
 */
package app.listener;

import app.permission.DialogUtils;
import app.permission.PermissionRequest;
import app.permission.PermissionType;

import com.zenvivo.velvenor.activity.SplashActivity;

/**
 * 开屏页权限请求回调
 */
public final class SplashPermissionCallback implements DialogUtils.PermissionCallback {
    public final SplashActivity splashActivity;

    public SplashPermissionCallback(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void onConfirm() {
        PermissionRequest request = PermissionRequest.with(splashActivity);
        // The group is wrapped in a one-element array because the request takes an array of
        // permission groups.
        request.permissionGroups(new String[][]{PermissionType.SPLASH_GROUP});
        request.request(splashActivity);
    }

    @Override
    public void onCancel() {
        SplashActivity.onPermissionCancel(splashActivity);
    }
}
