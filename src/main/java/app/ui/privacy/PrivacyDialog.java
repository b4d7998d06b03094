package app.ui.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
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

    public static final PrivacyDialog getInstance() {
        if (instance == null) {
            instance = new PrivacyDialog();
        }
        return instance;
    }

    public void showPrivacyDialog(final Context context, final AgreeCallback agreeCallback) {
        final CommonDialog showSimpleDialog = CommonDialog.showSimpleDialog(context, R.layout.dialog_privacy);
        final LinearLayout linearLayout = (LinearLayout) showSimpleDialog.findView(R.id.ll_agree);
        final LinearLayout linearLayout2 = (LinearLayout) showSimpleDialog.findView(R.id.ll_exit);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout2.setVisibility(View.GONE);
        TextView textView = (TextView) showSimpleDialog.findView(R.id.tv_info);
        setLinkText(context, textView.getText().toString(), textView);
        showSimpleDialog.enableCancel(false);
        showSimpleDialog.setCanceledOnTouchOutside(false);
        showSimpleDialog.setOkText("同意");
        showSimpleDialog.setCancelText("不同意");
        showSimpleDialog.bindClicks(new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, int i) {
                dialog.dismiss();
                if (i == R.id.tv_ok) {
                    setAgreed(true);
                    if (agreeCallback != null) {
                        agreeCallback.onAgree();
                    }
                } else if (i == R.id.tv_cancel) {
                    showExitDialog(context, agreeCallback);
                }
            }
        });
        Window window = showSimpleDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        double windowWidth = ScreenUtils.getWindowWidth(context);
        attributes.width = (int) (windowWidth * 0.85d);
        window.setAttributes(attributes);
    }

    public boolean isAgreed() {
        return KvStore.getStore().getBoolean("AGREE_POLICY", false);
    }

    public void setAgreed(boolean agreed) {
        KvStore.getStore().putBoolean("AGREE_POLICY", agreed);
    }

    public final void showExitDialog(final Context context, final AgreeCallback agreeCallback) {
        final CommonDialog showSimpleDialog = CommonDialog.showSimpleDialog(context, R.layout.dialog_privacy);
        final LinearLayout linearLayout = (LinearLayout) showSimpleDialog.findView(R.id.ll_agree);
        final LinearLayout linearLayout2 = (LinearLayout) showSimpleDialog.findView(R.id.ll_exit);
        linearLayout.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.VISIBLE);
        TextView textView = (TextView) showSimpleDialog.findView(R.id.tv_info_exit);
        ((TextView) showSimpleDialog.findView(R.id.tv_center_btn)).setVisibility(View.GONE);
        setLinkText(context, textView.getText().toString(), textView);
        showSimpleDialog.enableCancel(false);
        showSimpleDialog.setCanceledOnTouchOutside(false);
        showSimpleDialog.setOkText("同意");
        showSimpleDialog.setCancelText("退出应用");
        showSimpleDialog.bindClicks((dialog, i) -> {
            dialog.dismiss();
            if (i == R.id.tv_ok) {
                setAgreed(true);
                if (agreeCallback != null) {
                    agreeCallback.onAgree();
                }
            } else if (i == R.id.tv_cancel) {
                ((Activity) context).finish();
            }
        });
        Window window = showSimpleDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        double windowWidth = ScreenUtils.getWindowWidth(context);
        attributes.width = (int) (windowWidth * 0.85d);
        window.setAttributes(attributes);
    }

    public final void setLinkText(final Context context, String str, TextView textView) {
        SpannableString spannableString = new SpannableString(str);
        LinkSpan linkSpan = new LinkSpan(v -> WebViewActivity.start(context, WebUrls.getPrivacyUrl(), false, true), -1, R.color.blue);
        int indexOf = str.indexOf("《隐私政策》");
        if (indexOf >= 0) {
            spannableString.setSpan(linkSpan, indexOf, indexOf + 6, 33);
        }
        LinkSpan linkSpan2 = new LinkSpan(v -> WebViewActivity.start(context, WebUrls.getContactUrl(), false, true), -1, R.color.blue);
        int indexOf2 = str.indexOf("《用户协议》");
        if (indexOf2 >= 0) {
            spannableString.setSpan(linkSpan2, indexOf2, indexOf2 + 6, 33);
        }
        textView.setHighlightColor(context.getResources().getColor(R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    public interface AgreeCallback {
        void onAgree();
    }
}
