/*
 * Handles the result of the storage permission request: with both read and write storage granted,
 * the update flow goes on to the install permission check, and otherwise the storage guide dialog
 * is shown again.
 */
package app.update;

import android.Manifest;

import java.util.List;

import app.permission.PermissionCallback;

/**
 * 类的用途：Storage权限回调
 */
public class StoragePermissionCallback implements PermissionCallback {
    public final StoragePermissionDialogListener dialogListener;

    public StoragePermissionCallback(StoragePermissionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onPermissionResult(List<String> permissionsGranted, List<String> permissionAskAgain, List<String> permissionDenied) {
        // Both permissions must be in the granted list, and one alone counts as refused.
        if (permissionsGranted.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                permissionsGranted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The manager, context and version info come from the update button listener, reached
            // through the dialog listener that created this callback.
            UpdateManager.checkInstallPermission(dialogListener.clickListener.updateManager, dialogListener.clickListener.context, dialogListener.clickListener.versionInfo);
        } else {
            UpdateManager.showStoragePermissionDialog(dialogListener.clickListener.updateManager, dialogListener.clickListener.context, dialogListener.clickListener.versionInfo);
        }
    }

    @Override
    public void onPermissionFailed() {
        UpdateManager.showStoragePermissionDialog(dialogListener.clickListener.updateManager, dialogListener.clickListener.context, dialogListener.clickListener.versionInfo);
    }
}
