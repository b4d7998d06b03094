/*
 * Receives the outcome of a permission request: three lists of results, or a failure.
 */
package app.permission;

import java.util.List;

public interface PermissionCallback {

    void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions);

    void onPermissionFailed();
}
