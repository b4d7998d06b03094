/*
 * Shows the download notification when the update progress dialog closes before the download
 * reaches 100 percent, so an unfinished download stays visible after the dialog is gone.
 */
package app.update;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 类的用途：进度条取消监听(包括点击返回键退出)
 */

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final UpdateManager updateManager;
    public final Context context;

    public DialogDismissListener(UpdateManager updateManager, Context context) {
        this.updateManager = updateManager;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finished downloads at 100 percent need no notification here.
        if (UpdateManager.getProgressDialog(updateManager) != null && UpdateManager.getProgressDialog(updateManager).getProgress() < 100) {
            UpdateManager.showDownloadNotification(updateManager, context);
        }
    }
}
