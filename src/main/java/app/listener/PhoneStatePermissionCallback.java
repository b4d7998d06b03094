/*
 * Handles the splash screen's phone-state prompt. Confirming requests READ_PHONE_STATE and sends
 * the result to PhoneStatePermissionListener; cancelling tells the splash activity at once that
 * the step is done.
 */
package app.listener;

import app.permission.DialogUtils;
import app.permission.PermissionRequest;

import com.zenvivo.velvenor.activity.SplashActivity;

/**
 * 电话状态权限请求回调
 */
public final class PhoneStatePermissionCallback implements DialogUtils.PermissionCallback {
    public final SplashActivity splashActivity;

    public PhoneStatePermissionCallback(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void onConfirm() {
        PermissionRequest request = PermissionRequest.with(splashActivity);
        request.permission("android.permission.READ_PHONE_STATE");
        // Passing this gives the listener access to the splash activity through the splashActivity
        // field.
        request.request(new PhoneStatePermissionListener(this));
    }

    @Override
    public void onCancel() {
        SplashActivity.onPhoneStatePermissionDone(splashActivity);
    }
}
