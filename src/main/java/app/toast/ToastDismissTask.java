/*
 * A Runnable that dismisses the given ToastDialog; ToastDialog.show schedules it for timed
 * auto-close.
 */
package app.toast;

public class ToastDismissTask implements Runnable {

    public final ToastDialog toastDialog;

    public ToastDismissTask(ToastDialog toastDialog) {
        this.toastDialog = toastDialog;
    }

    @Override
    public void run() {
        toastDialog.dismiss();
    }
}
