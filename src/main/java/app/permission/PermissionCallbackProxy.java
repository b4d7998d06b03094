/*
 * Wraps another PermissionCallback and passes both outcomes to it unchanged, while keeping the
 * PermissionRequest it belongs to in a public field.
 */
package app.permission;

import java.util.List;

public class PermissionCallbackProxy implements PermissionCallback {

    /**
     * Kept for callers that need the originating request; neither forwarding method reads it.
     */
    public final PermissionRequest permissionRequest;
    public final PermissionCallback delegate;


    public PermissionCallbackProxy(PermissionRequest permissionRequest, PermissionCallback callback) {
        this.permissionRequest = permissionRequest;
        this.delegate = callback;
    }

    @Override
    public void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {

        delegate.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
    }

    @Override
    public void onPermissionFailed() {
        delegate.onPermissionFailed();
    }
}
