/*
 * Unchecked exception whose message names a permission that the manifest does not register.
 */
package com.zenvivo.velvenor.permission;

/**
 * 在 AndroidManifest.xml 中没有注册权限
 */
public final class ManifestRegisterException extends RuntimeException {

    public ManifestRegisterException(String permission) {
        // A null permission gets a generic message, so the text never begins with "null".
        super(permission == null ? "No permissions are registered in the manifest file" : permission +
                ": Permissions are not registered in the manifest file");
    }
}
