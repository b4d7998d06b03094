/*
 * Builder for a runtime permission request. permission, permissionGroups and setType all append
 * names to one list. request, or setCallback which only calls it, either reports everything as
 * granted at once or adds a PermissionFragment that asks the system. The fragment gets the
 * callback wrapped in a PermissionCallbackProxy together with this request. Once a request reaches
 * the system, the Activity must be a FragmentActivity or the cast throws ClassCastException.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 权限申请：已有的权限立即回调，其余交给系统申请，结果回到 {@link PermissionCallback}
 */
public class PermissionRequest {

    public final Activity activity;
    /**
     * Names are appended in call order, and duplicates are kept.
     */
    public final List<String> permissions = new ArrayList<>();

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * Returns true only if every name is granted, so an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest permissionGroups(String[][] groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    public PermissionRequest setType(String[] permissions) {
        return permission(permissions);
    }

    /**
     * 设置回调并发起申请
     */
    public void setCallback(PermissionCallback callback) {
        request(callback);
    }

    public void request(PermissionCallback callback) {
        String[] requested = permissions.toArray(new String[0]);
        if (hasPermissions(activity, requested)) {
            // Every requested name is passed as granted, with empty denied and permanently-denied
            // lists. With no permissions added this branch always runs, because the empty array
            // counts as granted.
            callback.onPermissionResult(new ArrayList<>(permissions), Collections.emptyList(), Collections.emptyList());
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = new PermissionCallbackProxy(this, callback);
        fragment.permissions = requested;
        // commitNowAllowingStateLoss attaches the fragment synchronously and does not throw when
        // the activity state was already saved.
        fragmentManager.beginTransaction().add(fragment, PermissionFragment.TAG).commitNowAllowingStateLoss();
    }
}
