/*
 * Handles the dialog's positive button: if the remind checkbox is ticked, stores "nomind" so
 * shouldShowHideGuide later returns false, then reports an event and finishes the activity.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.huawei.hms.util.ResourceUtil;
import com.huawei.hms.support.api.game.util.GameReporter;
import com.huawei.hms.support.api.game.util.GameSpStore;

/**
 * Confirm button listener of the hide guide dialog.
 */
public final class HideGuideConfirmListener implements DialogInterface.OnClickListener {
    public final View guideView;
    public final Context context;

    public HideGuideConfirmListener(View content, Context context) {
        this.guideView = content;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The checkbox is looked up in the inflated content passed at construction, not through
        // the dialog argument.
        if (((CheckBox) guideView.findViewById(ResourceUtil.getId("hms_game_id_buoy_hide_guide_remind"))).isChecked()) {
            GameSpStore.getInstance().putString(context, "hms.game.sp.buoy.hide.guide", "nomind");
        }
        GameReporter.getInstance().report(context, "15150806", "");
        ((Activity) context).finish();
    }
}
