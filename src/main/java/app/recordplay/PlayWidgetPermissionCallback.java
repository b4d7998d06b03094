/*
 * Dialog callback that holds the widget, whether to autoplay and which child index to start. On
 * request it sets up a storage PermissionRequest on the widget's Activity, with a
 * PermissionCallbackAdapter that reads those fields. Cancelling clears the widget's
 * permission-requested and pending-start flags.
 */
package app.recordplay;

import android.app.Activity;

import com.zenvivo.velvenor.play.PlayWidgetView;

import app.permission.DialogUtils;
import app.permission.PermissionRequest;
import app.permission.PermissionType;

public class PlayWidgetPermissionCallback implements DialogUtils.RequestCallback {
    public final PlayWidgetView view;
    public final boolean autoPlay;
    public final int index;

    public PlayWidgetPermissionCallback(PlayWidgetView widgetView, boolean isAutoPlay, int childIndex) {
        this.view = widgetView;
        this.autoPlay = isAutoPlay;
        this.index = childIndex;
    }

    @Override
    public void onRequest() {
        // The widget's context is cast to Activity, so any other kind of context throws
        // ClassCastException here.
        PermissionRequest request = PermissionRequest.with((Activity)PlayWidgetView.contextOf(PlayWidgetPermissionCallback.this.view));
        request.setType(PermissionType.STORAGE);
        request.setCallback(new PermissionCallbackAdapter(PlayWidgetPermissionCallback.this));
    }

    @Override
    public void onCancel() {
        PlayWidgetView.setPermissionRequested(PlayWidgetPermissionCallback.this.view, false);
        PlayWidgetView.setPendingStart(PlayWidgetPermissionCallback.this.view, false);
    }
}
