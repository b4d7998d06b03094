/*
 * Dismisses the builder's dialog when its content view detaches from a window. The dialog is read
 * through the builder, so the listener sees the instance that create stored.
 */
package app.toast;

import android.view.View;

public class ToastAttachListener implements View.OnAttachStateChangeListener {

    public final ToastDialog.Builder builder;

    public ToastAttachListener(ToastDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The isShowing check skips dismissing a dialog that is already hidden.
        if ((ToastDialog.Builder.getDialog(builder) != null) && ToastDialog.Builder.getDialog(builder).isShowing()) {
            ToastDialog.Builder.getDialog(builder).dismiss();
        }
    }
}
