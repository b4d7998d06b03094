/*
 * Keeps one notice view, shared through a single static instance, as a full-width strip pinned to
 * the top of an activity's window. createNotice attaches it hidden, show and hide toggle its
 * visibility, refreshNotice reapplies the layout and hides it, and removeNotice detaches it and
 * clears the reference. isTouchInNotice tests a screen point against the notice's inner view, and
 * shouldShowHideGuide reads the preference that decides whether the hide guide dialog appears.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hms.support.api.game.util.GameSpStore;
import com.huawei.hms.support.log.HMSLogger;

public class AutoHideNoticeManager {

    /**
     * Null until createNotice succeeds and again after removeNotice; show, hide, setShowBackground
     * and isTouchInNotice do nothing while it is null.
     */
    public NoticeView notice;

    public static AutoHideNoticeManager instance = new AutoHideNoticeManager();

    public static AutoHideNoticeManager getInstance() {
        return instance;
    }

    /**
     * Create LayoutParams.
     *
     * @return LayoutParams
     */
    private WindowManager.LayoutParams createLayoutParams() {
        // Width fills the screen and height wraps the content; FLAG_NOT_FOCUSABLE leaves key focus
        // with the window underneath, and TRANSLUCENT lets a shaded background blend with what is
        // behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        return params;
    }

    /**
     * notice show.
     */
    public void show() {
        if (null != notice) {
            notice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * notice hide.
     */
    public void hide() {
        if (null != notice) {
            notice.setVisibility(View.GONE);
        }
    }

    /**
     * Create notice.
     *
     * @param context The context of activity
     */
    public void createNotice(final Context context) {
        if (null == context) {
            HMSLogger.debug("BuoyAutoHideNoiceManager", "createNotice error, activity is null!");
            return;
        }
        // Skipping a finishing activity avoids adding a window to one that is being torn down.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            HMSLogger.debug("BuoyAutoHideNoiceManager", "createNotice error, activity is finishing!");
            return;
        }
        try {
            HMSLogger.info("BuoyAutoHideNoiceManager", "start createNotice");
            notice = new NoticeView(context);
            // Attached hidden, so nothing appears until show is called.
            notice.setVisibility(View.GONE);
            WindowManager.LayoutParams params = createLayoutParams();
            getWindowManager(context).addView(notice, params);
            HMSLogger.info("BuoyAutoHideNoiceManager", "end createNotice");
        } catch (Exception exception) {
            HMSLogger.error("BuoyAutoHideNoiceManager", "createNotice exception:", exception);
            if (null != notice) {
                notice.setVisibility(View.GONE);
            }
            // If addView threw, removeView fails too and is only logged, but the field is still
            // cleared.
            removeNotice(context);
        }
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Remove notice.
     *
     * @param context The context of activity
     */
    public void removeNotice(final Context context) {
        if (null == context) {
            HMSLogger.debug("BuoyAutoHideNoiceManager", "removeNotice error, activity is null!");
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            HMSLogger.debug("BuoyAutoHideNoiceManager", "removeNotice error, activity is finishing!");
            return;
        }
        if (notice != null) {
            try {
                getWindowManager(context).removeView(notice);
            } catch (Exception exception) {
                HMSLogger.error("BuoyAutoHideNoiceManager", "removeNotice exception:", exception);
            } finally {
                // Cleared even when removeView throws, so a failed removal still leaves the
                // manager in its no-notice state.
                notice = null;
            }
        }
    }

    /**
     * Should show hide guide.
     *
     * @param context The context of activity
     * @return true is show, false is not
     */
    public boolean shouldShowHideGuide(final Context context) {
        // Returns false only once HideGuideConfirmListener has stored "nomind" under this key,
        // which happens when the user ticked the dialog's checkbox.
        return !"nomind".equals(GameSpStore.getInstance().getString(context, "hms.game.sp.buoy.hide.guide"));
    }

    /**
     * Refresh notice.
     *
     * @param view The view of activity
     */
    public void refreshNotice(View view) {
        if (null != view) {
            // Re-sends the same top-pinned params through the given view's window manager, then
            // hides the notice.
            getWindowManager(view.getContext()).updateViewLayout(notice, createLayoutParams());
            hide();
        }
    }

    /**
     * Is touch in notice.
     *
     * @param screenX The x value
     * @param screenY The y value
     * @return true is touch, false is not
     */
    public boolean isTouchInNotice(float screenX, float screenY) {
        if (null != notice) {
            int[] screenLocation = new int[2];
            notice.getNoticeView().getLocationOnScreen(screenLocation);
            int locationX = screenLocation[0];
            int noticeHeight = notice.getNoticeView().getHeight();
            // Horizontally the point must lie within the inner view's span; vertically only
            // screenY <= height is tested, matching the window's top placement. Example: view at
            // x=100, width 300, height 80 gives true for (250, 50) and false for (250, 90) or
            // (450, 50).
            if (screenX >= locationX && screenX <= locationX + notice.getNoticeView().getWidth()
                    && screenY <= noticeHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set whether the window displays a shaded background.
     *
     * @param showBackground true is show, false is not
     */
    public void setShowBackground(boolean showBackground) {
        if (null != notice) {
            notice.setShowBackground(showBackground);
        }
    }
}
