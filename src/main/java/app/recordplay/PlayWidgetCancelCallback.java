/*
 * Dialog cancel handler for a play widget. Cancelling clears both the permission-requested flag
 * and the pending-start flag, while a dismissal clears only the permission-requested flag.
 */
package app.recordplay;

import com.zenvivo.velvenor.play.PlayWidgetView;

import app.permission.DialogUtils;

public class PlayWidgetCancelCallback implements DialogUtils.CancelCallback {
    public final PlayWidgetView view;
    public PlayWidgetCancelCallback(PlayWidgetView view) {
        this.view = view;
    }

    @Override
    public void onCancel() {
        PlayWidgetView.setPermissionRequested(view, false);
        PlayWidgetView.setPendingStart(view, false);
    }

    @Override
    public void onDismiss() {
        PlayWidgetView.setPermissionRequested(view, false);
    }
}
