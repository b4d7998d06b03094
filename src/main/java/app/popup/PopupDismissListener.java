/*
 * Resets the owning popup's Activity window to full opacity on dismiss, undoing the 0.4 dim
 * applied by showPopup.
 */
package app.popup;

import android.widget.PopupWindow;

/**
 * PopupWindow 关闭时恢复背景透明度
 *
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final BasePopupWindow basePopup;

    public PopupDismissListener(BasePopupWindow popup) {
         basePopup = popup;
    }

    @Override
    public void onDismiss() {
        // PopupWindow关闭后，恢复背景
        BasePopupWindow.setPopupAlpha(basePopup,1.0f);

    }
}
