/*
 * Responds to the storage guide dialog: confirming marks the install as pending and asks for
 * storage permission, while cancelling clears that mark and reopens the update dialog.
 */
package app.update;

import android.app.Activity;

import app.permission.DialogUtils;
import app.permission.PermissionRequest;
import app.permission.PermissionType;

/**
 * 类的用途：Storage权限引导Dialog回调
 */

public class StoragePermissionDialogListener implements DialogUtils.PermissionCallback {
    public final UpdateDialogClickListener clickListener;

    public StoragePermissionDialogListener(UpdateDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        clickListener.updateManager.installPermissionPending = true;
        // The context is cast to Activity, so the update dialog must have been opened from an
        // Activity.
        PermissionRequest permission = PermissionRequest.with((Activity) clickListener.context);
        permission.permission(PermissionType.STORAGE);
        permission.setCallback(new StoragePermissionCallback(this));
    }

    @Override
    public void onCancel() {
        clickListener.updateManager.installPermissionPending = false;
        // Passing the original forced flag keeps a forced update forced when the dialog reopens.
        UpdateManager.showUpdateDialog(clickListener.updateManager, clickListener.context, clickListener.forced, clickListener.versionInfo);
    }
}
