/*
 * Receives the storage permission result for a play widget and either continues playback or asks
 * again. When both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are granted, it starts
 * playback at the stored index if autoPlay is set and otherwise toggles the widget. Any other
 * result, and a failed request, lead to requestStoragePermission.
 */
package app.recordplay;

import com.zenvivo.velvenor.play.PlayWidgetView;

import java.util.List;

import app.permission.PermissionCallback;

public class PermissionCallbackAdapter implements PermissionCallback {
    public final PlayWidgetPermissionCallback outer;
    public PermissionCallbackAdapter(PlayWidgetPermissionCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onPermissionResult(List<String> grantedPermission, List<String> refusedPermission, List<String> disabledPermission) {
        if (grantedPermission.contains("android.permission.READ_EXTERNAL_STORAGE") && grantedPermission.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (outer.autoPlay) {
                PlayWidgetView.startPlayAt(outer.view, outer.index);
            } else {
                PlayWidgetView.toggleOf(outer.view);
            }
        } else {
            PlayWidgetView.requestStoragePermission(outer.view);
        }

    }

    @Override
    public void onPermissionFailed() {
        PlayWidgetView.requestStoragePermission(outer.view);
    }
}
