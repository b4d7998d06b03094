/*
 * A base for full-width popups anchored to the bottom of the screen. The constructor inflates the
 * subclass layout, then runs initViews and initPopup. initPopup caps the height at four fifths of
 * the screen and registers a PopupDismissListener. showPopup dims the Activity window to 0.4 alpha
 * before showing, and the listener restores full opacity on dismiss. dismiss hides the soft
 * keyboard first. The context must be an Activity, because setWindowAlpha casts it.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import app.screen.ScreenUtils;

import com.zenvivo.base.R;

public abstract class BasePopupWindow extends PopupWindow {

    public Context mContext;
    public View parent;
    public View contentView;


    public BasePopupWindow(Context context, View parent) {
        super(context);
        this.mContext = context;
        this.parent = parent;

        // getLayoutId, initViews and getContentHeight are called from this constructor, before
        // subclass field initializers run. So they must not depend on subclass fields.
        contentView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);

        // initViews runs before initPopup, so getContentHeight, reached through measureHeight, can
        // use views that were just set up.
        initViews();
        initPopup();


    }

    public abstract int getLayoutId();

    public abstract int getContentHeight();

    public abstract void initViews();

    public void initPopup() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(measureHeight());

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 刷新状态
        update();
        // 设置动画
        setAnimationStyle(R.style.bottomFadeAnimation);
        // 设置弹出窗体关闭监听，用于恢复背景
        setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * 显示PopupWindow
     */
    public void showPopup() {
        // The guard stops a second call from dimming again or showing the popup twice.
        if (!isShowing()) {
            setWindowAlpha(0.4f);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    public static void setPopupAlpha(BasePopupWindow basePopup, float alpha) {
        basePopup.setWindowAlpha(alpha);
    }

    /**
     * 设置Activity窗口的背景透明度
     *
     * @param alpha 透明度
     */
    public final void setWindowAlpha(float alpha) {
        // Throws ClassCastException if the popup was built with a non-Activity context.
        Activity activity = (Activity) mContext;
        WindowManager.LayoutParams windowLayoutParams = activity.getWindow().getAttributes();
        windowLayoutParams.alpha = alpha;
        // The dim flag is added on every call. Alpha alone decides how dimmed the window looks,
        // which is why restoring 1.0 is enough.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(windowLayoutParams);
    }

    public final int measureHeight() {
        // Multiplying before dividing keeps integer precision. With a 2000 px screen the cap is
        // 1600, so content of 1800 gets 1600 and content of 900 keeps 900.
        int screenHeight = ScreenUtils.getScreenHeight(mContext) * 4 / 5;
        return Math.min(getContentHeight(), screenHeight);
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before super.dismiss(), while the content view still has its
        // window token. getContentView() must be non-null here.
        imm.hideSoftInputFromWindow(this.getContentView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        super.dismiss();

    }


}
