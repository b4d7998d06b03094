/*
 * Constant permission groups; STORAGE and SPLASH_GROUP both refer to the same external storage
 * read and write array.
 */
package app.permission;

import android.Manifest;

public final class PermissionType {

    /**
     * 存储权限
     */
    public static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Points to the same array object, not a copy.
     */
    public static final String[] STORAGE = storagePermissions;

    /**
     * 开屏页申请的权限
     */
    public static final String[] SPLASH_GROUP = storagePermissions;

}
