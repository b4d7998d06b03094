/*
 * Relays download events to the update UI: onStart opens the progress dialog, onProgress updates
 * the dialog and the notification together, and onComplete and onError both clear that UI before
 * installing the APK or showing an error toast.
 */
package app.update;

import android.content.Context;

import app.toast.ToastUtil;
import app.download3.DownloadListener;

import com.zenvivo.velvenor.entity.NewVersionInfo;

/**
 * 类的用途：下载进度
 */
public class DownloadProgressListener implements DownloadListener {
    public final UpdateManager updateManager;
    public final NewVersionInfo versionInfo;
    public final Context context;

    public DownloadProgressListener(UpdateManager updateManager, NewVersionInfo versionInfo, Context context) {
        this.updateManager = updateManager;
        this.versionInfo = versionInfo;
        this.context = context;
    }


    @Override
    public void onProgress(int total, int percentage) {
        // The dialog is changed only while it is showing, so once the user dismisses it, progress
        // appears in the notification alone.
        if (UpdateManager.getProgressDialog(updateManager) != null && UpdateManager.getProgressDialog(updateManager).isShowing()) {
            UpdateManager.getProgressDialog(updateManager).setProgress(percentage);
            UpdateManager.getProgressDialog(updateManager).setMessage(percentage + "%");
        }
        if (UpdateManager.getNotificationBuilder(updateManager) != null) {
            UpdateManager.getNotificationBuilder(updateManager).setContentTitle(UpdateManager.getChannelName() + percentage + "%");
            // The same notification id each time replaces the earlier notification, so one entry
            // counts up, its title being the channel name followed by, for example, 42%.
            UpdateManager.getNotificationManager(updateManager).notify(UpdateManager.getNotificationId(), UpdateManager.getNotificationBuilder(updateManager).build());
        }
    }

    @Override
    public void onComplete() {
        // Clearing first leaves no progress UI on screen while the installer runs.
        UpdateManager.clearDownloadUi(updateManager);
        //安装文件夹下的新版本apk
        UpdateManager.installApk(updateManager, context);
    }

    @Override
    public void onStart() {
        UpdateManager.showDownloadProgress(updateManager, versionInfo, context);
    }

    @Override
    public void onError(String msg) {
        UpdateManager.clearDownloadUi(updateManager);
        ToastUtil.makeErrorToast(context, "网络异常，更新失败").show();
    }
}
