/*
 * Handles the two buttons of the update dialog: confirming leads into the permission chain,
 * storage first and then install permission, while declining a forced update closes every
 * activity. Its fields are read later by the storage dialog and permission callbacks it creates.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;

import app.dialog.CommonDialog;
import app.screen.ActivityStack;
import app.permission.DialogUtils;
import app.permission.PermissionRequest;
import app.permission.PermissionType;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.NewVersionInfo;

/**
 * 类的用途：升级Dialog的按钮点击事件
 */

public class UpdateDialogClickListener implements CommonDialog.ButtonClickListener {
    public final UpdateManager updateManager;
    public final Context context;
    public final NewVersionInfo versionInfo;
    public final boolean forced;

    public UpdateDialogClickListener(UpdateManager updateManager, Context context, NewVersionInfo versionInfo, boolean forced) {
        this.updateManager = updateManager;
        this.context = context;
        this.versionInfo = versionInfo;
        this.forced = forced;
    }

    @Override
    public void onButtonClick(Dialog dialog, int id) {
        switch (id) {
            case R.id.tv_ok:
                if (PermissionRequest.hasPermission(context, PermissionType.STORAGE)) {
                    //已有存储权限，直接进行安装权限检查
                    UpdateManager.checkInstallPermission(updateManager, context, versionInfo);
                } else {
                    String title = "\u201c出门听听\u201d想访问您的存储";
                    String content = "出门听听想要获取您的存储权限用来缓存APK文件";
                    // The listener carries this object, so the same manager, context, version and
                    // forced flag reach the later permission steps.
                    DialogUtils.showDialog(context, title, content, new StoragePermissionDialogListener(this));
                }
                break;
            case R.id.tv_cancel:
                //强制更新时点退出，直接退出app
                if (forced) {
                    // A non-forced update only closes the dialog.
                    ActivityStack.getInstance().finishAll();
                }
                break;
        }
        // Runs after every click, any other id included.
        dialog.dismiss();
    }
}
