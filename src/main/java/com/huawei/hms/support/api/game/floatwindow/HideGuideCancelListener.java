/*
 * Runs when the hide guide dialog is cancelled, such as by the back key: turns auto-hide off on
 * the shared FloatWindowManager and finishes the Activity given as context.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Listener for the hide guide dialog being cancelled.
 */
public final class HideGuideCancelListener implements DialogInterface.OnCancelListener {
    public final Context context;

    public HideGuideCancelListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        FloatWindowManager.getInstance().setAutoHide(false);
        ((Activity) context).finish();
    }
}
