/*
 * Plain stand-in for the QQ open SDK's Tencent (not served; QQ itself is an app on the device):
 * it tells whether QQ is installed and hands a share to it; with QQ absent, nothing is shared.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    // the user agreed to the privacy policy: the SDK may look at the apps on the device
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        if (!permissionGranted) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params);
    }

    private void share(Activity activity, Bundle params) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                .putExtra(Intent.EXTRA_TEXT, params.getString("targetUrl")));
    }
}
