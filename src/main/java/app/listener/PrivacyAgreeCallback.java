package app.listener;

import app.ui.privacy.PrivacyDialog;

import d.f.a.a_2;

/**
 * 隐私同意回调
 */
public final class PrivacyAgreeCallback implements PrivacyDialog.Callback {
    public final a_2 callback;

    public PrivacyAgreeCallback(a_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onAgree() {
        callback.invoke();
    }
}
