/*
 * Builds the alert dialog that explains how to hide the buoy, picking its text by hasSensor, and
 * wires the confirm, negative and cancel listeners, each of which finishes the activity passed as
 * context.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.util.ResourceUtil;
import com.huawei.hms.support.api.game.util.DisplayUtil;

/**
 * Builds the dialog that explains how the buoy can be hidden.
 */
public class HideGuideDialog {
    /**
     * Create dialog.
     *
     * @param context The context of activity
     * @param hasSensor The ways for buoy to hide itself
     * @return AlertDialog
     */
    public static AlertDialog createDialog(Context context, boolean hasSensor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, getDialogThemeId(context));
        builder.setTitle(ResourceUtil.getString("hms_game_hide_guide_title"));
        View content = View.inflate(context, ResourceUtil.getLayout("hms_game_buoy_hide_guide_dialog"),
                null);
        if (hasSensor) {
            ((TextView) content.findViewById(ResourceUtil.getId("hms_game_id_buoy_hide_guide_text")))
                    .setText(ResourceUtil.getText("hms_game_hide_guide_content_sensor"));
        } else {
            // Without a sensor the text gets 16dp bottom padding and the
            // hms_game_id_buoy_hide_guide_gif view is hidden.
            TextView text = (TextView) content.findViewById(ResourceUtil.getId("hms_game_id_buoy_hide_guide_text"));
            text.setText(ResourceUtil.getText("hms_game_hide_guide_content_nosensor"));
            text.setPadding(0, 0, 0, DisplayUtil.dpToPx(context, 16.0F));
            content.findViewById(ResourceUtil.getId("hms_game_id_buoy_hide_guide_gif")).setVisibility(View.GONE);
        }
        builder.setView(content);

        builder.setPositiveButton(ResourceUtil.getString("hms_game_hide_guide_btn_confirm"),
                new HideGuideConfirmListener(content, context));
        builder.setNegativeButton(ResourceUtil.getString("hms_game_hide_guide_btn_cancel"),
                new HideGuideNegativeListener(context));
        builder.setOnCancelListener(new HideGuideCancelListener(context));

        AlertDialog dialog = builder.create();
        // Outside touches cannot dismiss it, but the back key still cancels it, which runs
        // HideGuideCancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    public static int getEmuiThemeId(Context context) {
        if (null == context) {
            return 0;
        }
        // getIdentifier returns 0 when that style does not exist on the device.
        return context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
    }

    public static int getDialogThemeId(Context context) {
        // Without that theme, or below Jelly Bean, falls back to the light Material alert theme;
        // otherwise returns 0, which makes the builder use the context's default alert dialog
        // theme.
        if (0 == getEmuiThemeId(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return android.R.style.Theme_Material_Light_Dialog_Alert;
        }
        return 0;
    }
}
