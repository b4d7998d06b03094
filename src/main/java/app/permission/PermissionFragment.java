/*
 * Requests the permissions it holds as soon as it is created, then sorts the answer into granted,
 * denied and permanently denied lists. It removes itself before reporting to the callback. Both
 * fields must be set before the fragment is added.
 */
package app.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的 Fragment：向系统申请权限并接收结果，交给回调后移除自己
 */
public class PermissionFragment extends Fragment {

    public static final String TAG = "PermissionFragment";
    public static final int REQUEST_CODE = 0x11;

    public PermissionCallback callback;
    public String[] permissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // 页面重建后恢复的实例没有要申请的权限和回调：移除自己
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> permanentlyDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing entry in grantResults, as when the array is empty, counts as not granted.
            // A permission that is not granted counts as denied when the system would still show a
            // rationale for it, and as permanently denied otherwise.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                denied.add(permissions[i]);
            } else {
                permanentlyDenied.add(permissions[i]);
            }
        }
        PermissionCallback result = callback;
        // Cleared before removal, so any later result stops at the null check above.
        callback = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // When at least one permission was asked for and none was granted, only onPermissionFailed
        // runs, without the lists; an empty request reports three empty lists instead.
        if (granted.isEmpty() && permissions.length > 0) {
            result.onPermissionFailed();
        } else {
            result.onPermissionResult(granted, denied, permanentlyDenied);
        }
    }
}
