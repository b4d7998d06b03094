/*
 * Drives the app update flow from a server version check to installing the downloaded APK.
 * checkUpdate fetches NewVersionInfo on an IO thread and hands it, on the main thread, to a
 * VersionCheckObserver. checkVersion compares the versions with the fixed version 1.3.1 and shows
 * a forced or optional update dialog. checkInstallPermission and startDownload then configure the
 * shared ApkDownloader, whose listener reaches the progress dialog, notification and installApk
 * through the static entry points at the end. The forceUpdate flag set by showUpdateDialog later
 * decides whether the progress dialog can be cancelled.
 */
package app.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.api.VersionApi;
import app.dialog.CommonDialog;
import app.download3.ApkDownloader;
import app.network.RetrofitClient;
import app.permission.DialogUtils;
import app.screen.ActivityStack;
import app.screen.log.AppLog;
import app.toast.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.zenvivo.velvenor.entity.NewVersionInfo;
import com.zenvivo.velvenor.R;

import java.io.File;

/**
 * 更新管理器
 */
public class UpdateManager {

    /**
     * showDownloadNotification posts, and clearDownloadUi cancels, the notification under this id;
     * CHANNEL_ID becomes "channel_10".
     */
    public static int NOTIFICATION_ID = 10;//通知ID
    public static String CHANNEL_ID = "channel_" + NOTIFICATION_ID;//渠道ID
    public static String CHANNEL_NAME = "正在下载新版安装包";//渠道名称
    /**
     * 下载器
     */
    public ApkDownloader apkDownloader;
    public ProgressDialog progressDialog;
    /**
     * 通知
     */
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * 强制更新
     */
    public Boolean forceUpdate = false;

    /**
     * 是否正在请求安装许可中
     */
    public Boolean installPermissionPending = false;


    /**
     * The instance is created when getInstance first touches this holder class, with no explicit
     * locking.
     */
    public static class UpdateManagerHolder {
        public static UpdateManager instance = new UpdateManager();
    }

    /**
     * 获取更新对象
     */
    public static UpdateManager getInstance() {
        return UpdateManagerHolder.instance;
    }


    public void checkUpdate(Context context) {
        // A new check clears any pending install permission flag.
        installPermissionPending = false;
        // The request runs on the IO scheduler and its result is observed on the main thread,
        // where dialogs can be shown.
        RetrofitClient.getInstance().create(VersionApi.class).getUpdateVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new VersionCheckObserver(this, context));
    }


    public final void showDownloadNotification(Context context) {
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        // Android 8.0 and later need a channel before a notification shows, so one is created with
        // low importance; the channel name doubles as the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }
        notificationBuilder.setContentTitle(CHANNEL_NAME);
        notificationBuilder.setSmallIcon(R.drawable.notification_small_icon);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    public final boolean isVersionAbove(String version) {
        // True only when version is strictly newer than 1.3.1, e.g. "1.3.2" but not "1.3.1".
        return compareVersion(version, "1.3.1") > 0;
    }

    public final boolean isVersionAtLeast(String version) {
        return compareVersion(version, "1.3.1") >= 0;
    }

    /**
     * 按点分开的各段数字依次比较版本号（1.10.0 比 1.3.1 新），缺的段按 0
     */
    private static int compareVersion(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        // The first differing segment decides, e.g. "1.4" against "1.3.1" stops at 4 vs 3 and
        // returns 1. A non-numeric segment such as "2b" throws NumberFormatException.
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                return Integer.compare(part, otherPart);
            }
        }
        return 0;
    }

    public final void checkVersion(Context context, NewVersionInfo newVersionInfo) {
        if (newVersionInfo == null) return;
        try {
            // Nothing shows unless version_high is above 1.3.1. If version_low is at least 1.3.1
            // the update is forced; otherwise a version_remind of at least 1.3.1 offers an
            // optional one. E.g. high 1.4.0, low 1.2.0, remind 1.3.1 gives the optional dialog.
            if (this.isVersionAbove(newVersionInfo.version_high)) {
                if (this.isVersionAtLeast(newVersionInfo.version_low)) {
                    this.showUpdateDialog(context, true, newVersionInfo);
                } else {
                    if (this.isVersionAtLeast(newVersionInfo.version_remind)) {
                        this.showUpdateDialog(context, false, newVersionInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void showUpdateDialog(Context context, boolean isForceUpdate, NewVersionInfo newVersionInfo) {
        // Stored before the dialog shows, since showDownloadProgress later reads it to decide
        // whether the progress dialog can be cancelled.
        this.forceUpdate = isForceUpdate;

        // A finishing or destroyed activity cannot host a dialog, so the call ends quietly; other
        // contexts go straight on.
        if ((context instanceof Activity)) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }

        CommonDialog commonDialog = CommonDialog.showSimpleDialog
                (context, R.layout.key_ignore_layout);
        commonDialog.setTitle("版本升级");
        TextView dialogTextView =
                (TextView) commonDialog.findView(R.id.tv_content);
        dialogTextView.setText(newVersionInfo.update_msg);
        dialogTextView.setVisibility(View.VISIBLE);
        dialogTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        commonDialog.setOkText("开始更新");
        // A forced update labels cancel as exit and passes false to enableCancel and
        // setCanceledOnTouchOutside; button clicks go to UpdateDialogClickListener.
        commonDialog.setCancelText(isForceUpdate ? "退出" : "关闭");
        commonDialog.enableCancel(!isForceUpdate);
        commonDialog.setCanceledOnTouchOutside(!isForceUpdate);
        commonDialog.bindClicks(
                new UpdateDialogClickListener(this, context, newVersionInfo, isForceUpdate));
    }

    /**
     * 开始下载
     */
    public final void startDownload(NewVersionInfo newVersionInfo, Context context) {
        // An empty download URL stops here with an error toast, before the shared downloader is
        // touched.
        if (TextUtils.isEmpty(newVersionInfo.download_url)) {
            ToastUtil.makeErrorToast(context, "下载地址为空").show();
            return;
        }
        //下载文件名
        String downloadFileName =
                context.getString(R.string.app_name) + ".apk";
        // All three fields must be set before start, which throws NullTextException on any empty
        // one; installApk later rebuilds the path from the same cache dir and downloadFileName.
        apkDownloader = ApkDownloader.getInstance();
        apkDownloader.downloadUrl = newVersionInfo.download_url;
        apkDownloader.downloadFileName = downloadFileName;
        apkDownloader.downloadDir = FileUtils.getApkCacheDir(context);
        apkDownloader.setListener(new DownloadProgressListener(this, newVersionInfo, context));
        apkDownloader.start();
    }


    public final void showDownloadProgress(NewVersionInfo newVersionInfo, Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载" + context.getString(R.string.app_name));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(!forceUpdate);
        progressDialog.setCanceledOnTouchOutside(!forceUpdate);
        // The maximum of 100 matches the percent that ApkDownloader reports.
        progressDialog.setMax(100);
        progressDialog.setOnDismissListener(new DialogDismissListener(this, context));
        progressDialog.show();
    }


    public final void showStoragePermissionDialog(Context context, NewVersionInfo newVersionInfo) {
        String title = "未授权使用存储";
        String msg = "请在【设置-应用程序-出门听听-权限】中开启存储权限";
        DialogUtils.showDialog(context, title, msg,
                new UpdateCancelListener(this, context, newVersionInfo));
    }

    public final void checkInstallPermission(Context context, NewVersionInfo newVersionInfo) {
        installPermissionPending = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0, installing APKs needs the unknown-sources permission. Without it,
            // the pending flag is set, the settings screen for this package opens, and the
            // download does not start.
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                installPermissionPending = true;
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                return;
            }
        }
        startDownload(newVersionInfo, context);
    }

    public final void clearDownloadUi() {
        //清除进度条显示
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        //清除通知栏显示
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            notificationBuilder = null;
            notificationManager = null;
        }
    }

    public final void installApk(Context context) {
        // Depends on startDownload having run, since apkDownloader and its file name are set
        // there.
        String apkPath = FileUtils.getApkCacheDir(context) + File.separator + apkDownloader.downloadFileName;
        File file = new File(apkPath);
        if (!file.exists()) {
            AppLog.error("xiazai", "安装文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppLog.info("xiazai", "getPackageName: " + context.getPackageName());
            AppLog.info("xiazai", "APPLICATION_ID: com.zenvivo.velvenor");
            AppLog.info("xiazai", "文件地址: " + file.getPath());
            uri = FileProvider.getUriForFile(context, "com.zenvivo.velvenor.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The install screen is started from ActivityStack's current activity, not from context.
        ActivityStack.getInstance().currentActivity().startActivity(intent);
    }


    // 供监听器调用的静态入口
    public static ProgressDialog getProgressDialog(UpdateManager m) { return m.progressDialog; }
    public static NotificationCompat.Builder getNotificationBuilder(UpdateManager m) { return m.notificationBuilder; }
    public static NotificationManager getNotificationManager(UpdateManager m) { return m.notificationManager; }
    public static String getChannelName() { return CHANNEL_NAME; }
    public static int getNotificationId() { return NOTIFICATION_ID; }
    public static Boolean getForceUpdate(UpdateManager m) { return m.forceUpdate; }
    public static void checkVersion(UpdateManager m, Context c, NewVersionInfo v) { m.checkVersion(c, v); }
    public static void checkInstallPermission(UpdateManager m, Context c, NewVersionInfo v) { m.checkInstallPermission(c, v); }
    public static void showUpdateDialog(UpdateManager m, Context c, boolean force, NewVersionInfo v) { m.showUpdateDialog(c, force, v); }
    public static void showStoragePermissionDialog(UpdateManager m, Context c, NewVersionInfo v) { m.showStoragePermissionDialog(c, v); }
    public static void showDownloadNotification(UpdateManager m, Context c) { m.showDownloadNotification(c); }
    public static void showDownloadProgress(UpdateManager m, NewVersionInfo v, Context c) { m.showDownloadProgress(v, c); }
    public static void clearDownloadUi(UpdateManager m) { m.clearDownloadUi(); }
    public static void installApk(UpdateManager m, Context c) { m.installApk(c); }
}
