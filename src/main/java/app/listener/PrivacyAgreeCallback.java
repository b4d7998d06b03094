/*
 * Adapts a Kotlin no-argument function to the privacy dialog's agree callback, calling it once for
 * each agree event and dropping its return value.
 */
package app.listener;

import app.ui.privacy.PrivacyDialog;

import kotlin.jvm.functions.Function0;

/**
 * 隐私同意回调
 */
public final class PrivacyAgreeCallback implements PrivacyDialog.AgreeCallback {
    public final Function0 callback;

    public PrivacyAgreeCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onAgree() {
        callback.invoke();
    }
}
