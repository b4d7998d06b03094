/*
 * Handles the dialog's negative button the same way as cancelling: turns auto-hide off on the
 * shared FloatWindowManager and finishes the activity, which must be the context given.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Cancel button listener of the hide guide dialog.
 */
public final class HideGuideNegativeListener implements DialogInterface.OnClickListener {
    public final Context context;

    public HideGuideNegativeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FloatWindowManager.getInstance().setAutoHide(false);
        ((Activity) context).finish();
    }
}
