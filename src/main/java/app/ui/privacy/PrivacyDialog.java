/*
 * Asks for consent to the privacy policy and user agreement before the app goes on. The first
 * dialog's agree button stores AGREE_POLICY as true in KvStore and calls the AgreeCallback. Its
 * decline button opens a second dialog that offers to agree again or to finish the Activity. Both
 * dialogs inflate the same layout and show either its agree section or its exit section.
 * setLinkText turns the bracketed titles in their text into links that open WebViewActivity.
 */
package app.ui.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.screen.ScreenUtils;
import app.storage.KvStore;
import app.widget.LinkSpan;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.webview.WebViewActivity;

public class PrivacyDialog {
    public static PrivacyDialog instance;

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static final PrivacyDialog getInstance() {
        if (instance == null) {
            instance = new PrivacyDialog();
        }
        return instance;
    }

    public void showPrivacyDialog(final Context context, final AgreeCallback agreeCallback) {
        final CommonDialog privacyDialog = CommonDialog.showSimpleDialog(context, R.layout.dialog_privacy);
        final LinearLayout agreeLayout = privacyDialog.findView(R.id.ll_agree);
        final LinearLayout exitLayout = privacyDialog.findView(R.id.ll_exit);
        agreeLayout.setVisibility(View.VISIBLE);
        exitLayout.setVisibility(View.GONE);
        TextView textView = privacyDialog.findView(R.id.tv_info);
        // The text already set in tv_info by the layout is read back and replaced by a copy that
        // carries the link spans.
        setLinkText(context, textView.getText().toString(), textView);
        privacyDialog.enableCancel(false);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setOkText("同意");
        privacyDialog.setCancelText("不同意");
        privacyDialog.bindClicks(new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, int which) {
                dialog.dismiss();
                // which is the id of the tapped button. The dialog is dismissed before either
                // branch, and any other id only dismisses it.
                if (which == R.id.tv_ok) {
                    setAgreed(true);
                    if (agreeCallback != null) {
                        agreeCallback.onAgree();
                    }
                } else if (which == R.id.tv_cancel) {
                    // Declining stores nothing; the user gets a second chance in the exit dialog.
                    showExitDialog(context, agreeCallback);
                }
            }
        });
        Window window = privacyDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        double windowWidth = ScreenUtils.getWindowWidth(context);
        // Width is 85% of the window, truncated: a 1080 px window gives 918 px.
        attributes.width = (int) (windowWidth * 0.85d);
        window.setAttributes(attributes);
    }

    /**
     * False until setAgreed(true) has stored the key.
     */
    public boolean isAgreed() {
        return KvStore.getStore().getBoolean("AGREE_POLICY", false);
    }

    public void setAgreed(boolean agreed) {
        KvStore.getStore().putBoolean("AGREE_POLICY", agreed);
    }

    public final void showExitDialog(final Context context, final AgreeCallback agreeCallback) {
        final CommonDialog exitDialog = CommonDialog.showSimpleDialog(context, R.layout.dialog_privacy);
        final LinearLayout agreeLayout = exitDialog.findView(R.id.ll_agree);
        final LinearLayout exitLayout = exitDialog.findView(R.id.ll_exit);
        agreeLayout.setVisibility(View.GONE);
        exitLayout.setVisibility(View.VISIBLE);
        TextView textView = exitDialog.findView(R.id.tv_info_exit);
        // The exit dialog offers only the agree and quit buttons, so the center one is hidden.
        exitDialog.findView(R.id.tv_center_btn).setVisibility(View.GONE);
        setLinkText(context, textView.getText().toString(), textView);
        exitDialog.enableCancel(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setOkText("同意");
        exitDialog.setCancelText("退出应用");
        exitDialog.bindClicks((dialog, which) -> {
            dialog.dismiss();
            // context must be an Activity: the quit branch casts it in order to finish it, and any
            // other Context throws ClassCastException.
            if (which == R.id.tv_ok) {
                setAgreed(true);
                if (agreeCallback != null) {
                    agreeCallback.onAgree();
                }
            } else if (which == R.id.tv_cancel) {
                ((Activity) context).finish();
            }
        });
        Window window = exitDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        double windowWidth = ScreenUtils.getWindowWidth(context);
        attributes.width = (int) (windowWidth * 0.85d);
        window.setAttributes(attributes);
    }

    /**
     * Only the first occurrence of each bracketed title is linked, and a title not found in text
     * gets no span. Each span covers 6 characters, the title with both brackets; for example, a
     * marker at index 10 spans 10 to 16.
     */
    public final void setLinkText(final Context context, String text, TextView textView) {
        SpannableString spannableString = new SpannableString(text);
        LinkSpan privacyLink = new LinkSpan(v -> WebViewActivity.start(context, WebUrls.getPrivacyUrl(), false, true), -1, R.color.blue);
        int privacyStart = text.indexOf("《隐私政策》");
        if (privacyStart >= 0) {
            spannableString.setSpan(privacyLink, privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The agreement link opens the contact URL from WebUrls.
        LinkSpan agreementLink = new LinkSpan(v -> WebViewActivity.start(context, WebUrls.getContactUrl(), false, true), -1, R.color.blue);
        int agreementStart = text.indexOf("《用户协议》");
        if (agreementStart >= 0) {
            spannableString.setSpan(agreementLink, agreementStart, agreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight keeps tapped links from being tinted, and the movement method
        // lets taps on the text reach the spans.
        textView.setHighlightColor(context.getResources().getColor(R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    public interface AgreeCallback {
        void onAgree();
    }
}
