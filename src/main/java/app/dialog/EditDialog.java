/*
 * Shows a dialog holding a text field plus cancel and OK buttons, and keeps OK enabled only while
 * the field holds non-blank text. The static factory shows the dialog first, so onCreate has
 * inflated the layout and attached an OkButtonWatcher to the field before the caller configures
 * anything. setContent updates the OK state at once, and the watcher updates it on every later
 * edit. Clicks on the bound buttons go to one listener, with the clicked view id as the second
 * argument.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
public class EditDialog extends Dialog
        implements View.OnClickListener {

    /**
     * A DialogInterface listener; onClick passes the clicked view id where that interface's second
     * argument goes.
     */
    public OnClickListener clickListener;

    public boolean cancelable = true;

    public int layoutId;

    public EditDialog(@NonNull Context context, int themeResId, int dialogLayoutId) {
        super(context, themeResId);
        this.layoutId = dialogLayoutId;
    }

    /**
     * Shows the dialog before returning, so the text field and its watcher exist when the caller
     * configures it.
     */
    public static EditDialog showDialog(Context context, int dialogLayoutId) {
        EditDialog dialog =
                new EditDialog(context, R.style.common_dialog, dialogLayoutId);
        dialog.show();
        return dialog;
    }

    public static EditDialog showEditDialog(Context context) {
        // Padding is a tenth of the screen width, e.g. 72 px on each side for a 720 px wide
        // screen.
        int hrMargin = (int) (ScreenUtils.getScreenWidth(context) * 0.1);
        EditDialog dialog = showDialog(context, R.layout.dialog_edit);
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
     * A blank title never hides the view here; empty text keeps the previous title but still makes
     * the view visible.
     */
    public EditDialog setTitle(String title) {
        setTextHtml(R.id.tv_title, title);
        setViewVisibility(R.id.tv_title, View.VISIBLE);
        return this;
    }

    public final EditDialog applyWindowParams(int gravity,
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

    public EditDialog setTextHtml(int textViewId, String html) {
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
            clickListener.onClick(this, v.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.layoutId);
        setCanceledOnTouchOutside(cancelable);
        // After the cancel flags, the watcher is attached to et_content, which exists only once
        // setContentView has run; from then on every edit re-evaluates the OK button.
        setCancelable(cancelable);
        ((EditText) findView(R.id.et_content)).addTextChangedListener(new OkButtonWatcher(this));
    }

    public EditDialog setViewVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }

    public EditDialog enableCancel(boolean cancelable) {
        this.cancelable = cancelable;
        setCancelable(cancelable);
        return this;
    }

    public EditDialog enableCancelOnTouchOutside(boolean cancelable) {
        this.cancelable = cancelable;
        setCanceledOnTouchOutside(cancelable);
        enableCancel(cancelable);
        return this;
    }

    /**
     * Returns the raw text, including surrounding whitespace; the OK-button check trims the text,
     * but this method does not.
     */
    public String getContent() {
        return ((EditText) findView(R.id.et_content)).getText().toString();
    }

    public final EditDialog applyTheme() {
        LinearLayout rootLayout = findView(R.id.dialog_layout);
        TextView tvTitle = findView(R.id.tv_title);
        rootLayout.setBackgroundResource(R.drawable.shape_dialog_background);
        tvTitle.setTextColor(getContext().getResources().getColor(R.color.black));
        return this;
    }

    /**
     * The focusable flags are set first so that requestFocus can succeed; toggleSoftInput switches
     * the keyboard state, so calling this while the keyboard is already showing hides it.
     */
    public void focusInput() {
        EditText editText = findView(R.id.et_content);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Text that is null, blank or "null" disables OK and leaves the cursor where setText put it;
     * otherwise the cursor moves to the end, e.g. "abc" puts it at index 3. setText also fires the
     * watcher, which reaches the same OK state.
     */
    public EditDialog setContent(String text) {
        final EditText et = findView(R.id.et_content);
        et.setText(text);
        if (StringUtil.isBlankOrNull(text) || StringUtil.isBlankOrNull(text.trim())) {
            findView(R.id.tv_ok).setEnabled(false);
        } else {
            et.setSelection(text.length());
            findView(R.id.tv_ok).setEnabled(true);
        }
        return this;
    }

    /**
     * Replaces any previous listener; each listed view must exist in the layout.
     */
    public EditDialog bindClicks(OnClickListener listener, int... viewIds) {
        this.clickListener = listener;
        for (int id : viewIds) {
            findViewById(id).setOnClickListener(this);
        }
        return this;
    }

    /**
     * Binds the cancel and OK buttons; the listener distinguishes them by view id.
     */
    public EditDialog bindCancelAndOk(OnClickListener listener) {
        bindClicks(listener, R.id.tv_cancel, R.id.tv_ok);
        return this;
    }

}
