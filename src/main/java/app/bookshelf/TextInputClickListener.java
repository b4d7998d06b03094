/*
 * Stateless click handler, shared as one INSTANCE, that only records an analytics event when the
 * text input is tapped.
 */
package app.bookshelf;

import android.view.View;

import app.analytics.Analytics;

public final class TextInputClickListener implements View.OnClickListener {
    public static final TextInputClickListener INSTANCE = new TextInputClickListener();

    @Override
    public final void onClick(View view) {
        Analytics.INSTANCE.trackEvent("cmtt_changting.textinput.click");
    }
}
