/*
 * Reacts to a dialog being cancelled by clearing the pending install mark and reopening the update
 * dialog, which returns the user to the update choice.
 */
package app.update;

import android.content.Context;

import app.permission.DialogUtils;

import com.zenvivo.velvenor.entity.NewVersionInfo;

/**
 * 类的用途：升级Dialog取消事件
 */

public class UpdateCancelListener implements DialogUtils.CancelCallback {
    public final UpdateManager updateManager;
    public final Context context;
    public final NewVersionInfo versionInfo;

    public UpdateCancelListener(UpdateManager updateManager, Context context, NewVersionInfo versionInfo) {
        this.updateManager = updateManager;
        this.context = context;
        this.versionInfo = versionInfo;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
        updateManager.installPermissionPending = false;
        // The forced flag is read from the manager at this moment instead of being held in this
        // listener.
        UpdateManager.showUpdateDialog(updateManager, context, UpdateManager.getForceUpdate(updateManager), versionInfo);
    }
}
