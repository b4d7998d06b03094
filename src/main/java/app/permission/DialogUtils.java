/*
 * Builds permission prompts on CommonDialog. createDialog sets the title, message, OK text and a
 * fixed cancel text, and blocks closing by an outside touch. The three showDialog overloads differ
 * in the callback type they bind to the buttons. A click whose id is R.id.tv_ok counts as OK, and
 * any other clicked id counts as cancel.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dialog.CommonDialog;

import com.zenvivo.common.R;

/**
 * 权限相关的提示框
 */
public class DialogUtils {

    /**
     * 申请权限前的说明：确定后申请
     */
    public interface PermissionCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * 申请权限前的说明：确定后申请
     */
    public interface RequestCallback {
        void onRequest();

        void onCancel();
    }

    /**
     * 未授权的提示：确定后去系统设置开启
     */
    public interface CancelCallback {
        void onCancel();

        void onDismiss();
    }

    public static CommonDialog showDialog(Context context, String title, String msg, PermissionCallback callback) {
        CommonDialog dialog = createDialog(context, title, msg, "确定");
        // The dialog is dismissed first, then exactly one of onConfirm or onCancel runs, chosen by
        // the clicked id.
        dialog.bindClicks((d, which) -> {
            d.dismiss();
            if (which == R.id.tv_ok) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        });
        return dialog;
    }

    public static CommonDialog showDialog(Context context, String title, String msg, RequestCallback callback) {
        CommonDialog dialog = createDialog(context, title, msg, "确定");
        // Same pattern as the PermissionCallback overload, but OK calls onRequest instead of
        // onConfirm.
        dialog.bindClicks((d, which) -> {
            d.dismiss();
            if (which == R.id.tv_ok) {
                callback.onRequest();
            } else {
                callback.onCancel();
            }
        });
        return dialog;
    }

    /**
     * Unlike the other two overloads, OK calls no callback method and instead opens this app's
     * system settings page. The click handler dismisses only after either branch has run.
     * onDismiss is attached to the dialog's own dismiss listener rather than to a button.
     */
    public static CommonDialog showDialog(Context context, String title, String msg, CancelCallback callback) {
        CommonDialog dialog = createDialog(context, title, msg, "去设置");
        dialog.setOnDismissListener(d -> callback.onDismiss());
        dialog.bindClicks((d, which) -> {
            if (which == R.id.tv_ok) {
                // The package: Uri built from this app's package name makes the settings screen
                // open the details page for this app specifically.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                callback.onCancel();
            }
            d.dismiss();
        });
        return dialog;
    }

    public static CommonDialog createDialog(Context context, String title, String msg, String okText) {
        CommonDialog dialog = CommonDialog.showCommonDialog(context);
        dialog.setTitle(title);
        dialog.setContentText(msg);
        dialog.setOkText(okText);
        dialog.setCancelText("取消");
        // With outside touches disabled, the two buttons are the way to answer the prompt.
        dialog.enableCancelOnTouchOutside(false);
        return dialog;
    }
}
