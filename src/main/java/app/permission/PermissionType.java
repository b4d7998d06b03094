package app.permission;

import android.Manifest;

public final class PermissionType {

    /**
     * 存储权限
     */
    public static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

}
