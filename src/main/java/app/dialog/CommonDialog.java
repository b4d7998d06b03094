/*
 * Builds a styled Android dialog from a layout resource and fills its title, content, sub-content
 * and two buttons through chained setters that each return the dialog. The static factories call
 * show() before returning, which runs onCreate and inflates the layout. Every setter looks its
 * views up by id, so setters only work after that point and only for ids present in the inflated
 * layout. Button clicks are routed through the dialog itself to one ButtonClickListener, which
 * receives the dialog and the clicked view id.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.screen.ScreenUtils;
import app.util.StringUtil;

import com.zenvivo.common.R;

/**
 * 通用dialog。功能：标题，内容，，确认和取消按钮。
 *
 */
public class CommonDialog extends Dialog
        implements View.OnClickListener {

    /**
     * Set by bindClicks; onClick ignores clicks while it is null.
     */
    public ButtonClickListener clickListener;

    /**
     * Read only in onCreate; once the dialog is created, enableCancel and
     * enableCancelOnTouchOutside apply changes directly to the dialog.
     */
    public boolean cancelable = true;

    public int layoutId;

    public CommonDialog(@NonNull Context context, int themeResId, int dialogLayoutId) {
        super(context, themeResId);
        this.layoutId = dialogLayoutId;
    }

    /**
     * Shows the dialog immediately, so the returned dialog already has its content view and can be
     * configured with the setters.
     */
    public static CommonDialog showDialog(Context context, int dialogLayoutId) {
        CommonDialog dialog =
                new CommonDialog(context, R.style.common_dialog, dialogLayoutId);
        dialog.show();
        return dialog;
    }

    /**
     * Takes the same steps as showDialog.
     */
    public static CommonDialog showSimpleDialog(Context context, int dialogLayoutId) {
        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog, dialogLayoutId);
        dialog.show();
        return dialog;
    }

    public static CommonDialog showCommonDialog(Context context) {
        // Horizontal padding is a tenth of the screen width, e.g. 108 px on each side for a 1080
        // px wide screen.
        int hrMargin = (int) (ScreenUtils.getScreenWidth(context) * 0.1);
        CommonDialog dialog = showDialog(context, R.layout.dialog_common);
        dialog.applyWindowParams(Gravity.CENTER,
                hrMargin, 0, hrMargin, 0)
                .applyTheme();
        return dialog;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * A null, empty, whitespace-only or "null" title hides the title view instead of setting text.
     */
    public CommonDialog setTitle(String title) {
        if (StringUtil.isBlankOrNull(title)) {
            setViewVisibility(R.id.tv_title, View.GONE);
            return this;
        }
        setTextHtml(R.id.tv_title, title);
        setViewVisibility(R.id.tv_title, View.VISIBLE); // 显示
        return this;
    }

    /**
     * Only null hides the cancel button and its divider; an empty string keeps the button visible
     * with its existing text, because setTextHtml skips empty input.
     */
    public CommonDialog setCancelText(String cancelText) {
        if (cancelText == null) {
            setViewVisibility(R.id.tv_cancel, View.GONE);
            setViewVisibility(R.id.btn_divider, View.GONE);
            return this;
        }
        setTextHtml(R.id.tv_cancel, cancelText);
        return this;
    }

    /**
     * Empty text leaves the previous content in place but still makes the view visible.
     */
    public CommonDialog setContentText(String text) {
        setTextHtml(R.id.tv_content, text);
        setViewVisibility(R.id.tv_content, View.VISIBLE); //显示
        return this;
    }

    public CommonDialog setOkText(String text) {
        setTextHtml(R.id.tv_ok, text);
        return this;
    }

    /**
     * Uses setHtmlText, which behaves exactly like setTextHtml.
     */
    public CommonDialog setSubContentText(String text) {
        setHtmlText(R.id.tv_sub_content, text);
        setViewVisibility(R.id.tv_sub_content, View.VISIBLE); //显示
        return this;
    }

    /**
     * Wires only the cancel and OK buttons; the listener tells them apart by the id passed to
     * onButtonClick.
     */
    public CommonDialog bindClicks(ButtonClickListener listener) {
        bindClicks(listener, R.id.tv_cancel, R.id.tv_ok);
        return this;
    }

    /**
     * The string is parsed as HTML, so markup in it is rendered as styled text; null or empty
     * input leaves the view unchanged.
     */
    public CommonDialog setTextHtml(int textViewId, String html) {
        if (TextUtils.isEmpty(html)) {
            return this;
        }
        TextView textView = findView(textViewId);
        textView.setText(Html.fromHtml(html));
        return this;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onButtonClick(this, v.getId());
        }
    }

    /**
     * Runs on the first show(); cancelable values set on the field before that point are applied
     * here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.layoutId);
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    /**
     * viewId must exist in the inflated layout; otherwise findView returns null and this call
     * throws.
     */
    public CommonDialog setViewVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }

    public CommonDialog enableCancel(boolean cancelable) {
        this.cancelable = cancelable;
        setCancelable(cancelable);
        return this;
    }

    /**
     * Sets the field, outside-touch cancelling and back-key cancelling to the same value, so one
     * flag governs all three.
     */
    public CommonDialog enableCancelOnTouchOutside(boolean cancelable) {
        this.cancelable = cancelable;
        setCanceledOnTouchOutside(cancelable);
        enableCancel(cancelable);
        return this;
    }

    /**
     * Requires the layout to contain a LinearLayout with id dialog_layout and a TextView with id
     * tv_title, since findView casts to those types.
     */
    public final CommonDialog applyTheme() {
        LinearLayout rootLayout = findView(R.id.dialog_layout);
        TextView tvTitle = findView(R.id.tv_title);
        rootLayout.setBackgroundResource(R.drawable.shape_dialog_background);
        tvTitle.setTextColor(getContext().getResources().getColor(R.color.black));
        return this;
    }

    /**
     * A MATCH_PARENT width combined with padding on the decor view makes that padding act as the
     * dialog's outer margin; setAttributes writes the changed parameters back so the window
     * applies them.
     */
    public CommonDialog applyWindowParams(int gravity,
                                          int left, int top,
                                          int right, int bottom) {
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(left, top, right, bottom);
        getWindow().setAttributes(lp);
        return this;
    }

    public CommonDialog setHtmlText(int textViewId, String html) {
        if (TextUtils.isEmpty(html)) {
            return this;
        }
        TextView textView = findView(textViewId);
        textView.setText(Html.fromHtml(html));
        return this;
    }

    /**
     * Replaces any earlier listener; every listed view forwards its clicks to onClick, which
     * passes the view id on.
     */
    public CommonDialog bindClicks(ButtonClickListener listener, int... viewIds) {
        this.clickListener = listener;
        for (int id : viewIds) {
            findViewById(id).setOnClickListener(this);
        }
        return this;
    }

    /**
     * btnId is the id of the clicked view, such as the cancel or OK button id.
     */
    public interface ButtonClickListener {
        void onButtonClick(Dialog dialog, int btnId);
    }

}
