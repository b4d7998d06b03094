/*
 * Watches the search field and, on each change, passes the new length to the fragment and restyles
 * the clear button. The button is enabled and bold when there is text, and disabled with normal
 * weight when the field is empty. When the text becomes empty, it also calls setText("") on the
 * fragment. Only onTextChanged does any work; the before and after callbacks are empty.
 */
package app.bookshelf;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.screen.log.AppLog;

import com.zenvivo.velvenor.R;

import kotlin.jvm.internal.Intrinsics;

public final class SearchTextWatcher implements TextWatcher {
    public final SearchFragment searchFragment;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public SearchTextWatcher(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        AppLog.debug(this.searchFragment.getLogTag(), "text=" + charSequence + ", start=" + start + ", before=" + before + ",count=" + count);
        // A null sequence leaves length null, which falls through to throwNpe at the end, so null
        // input never returns normally.
        Integer length = charSequence != null ? Integer.valueOf(charSequence.length()) : null;
        if (length != null) {
            SearchFragment.updateTextLength(this.searchFragment, length.intValue());
            TextView textView = (TextView) this.searchFragment.findView(R.id.mTvClear);
            Intrinsics.checkExpressionValueIsNotNull(textView, "mTvClear");
            textView.setEnabled(length.intValue() > 0);
            TextView textView2 = (TextView) this.searchFragment.findView(R.id.mTvClear);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "mTvClear");
            // The typeface follows the enabled state set just above: a length of 3 gives bold and
            // a length of 0 gives normal.
            if (textView2.isEnabled()) {
                TextView textView3 = (TextView) this.searchFragment.findView(R.id.mTvClear);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "mTvClear");
                textView3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                TextView textView4 = (TextView) this.searchFragment.findView(R.id.mTvClear);
                Intrinsics.checkExpressionValueIsNotNull(textView4, "mTvClear");
                textView4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if (length.intValue() == 0) {
                this.searchFragment.setText("");
                return;
            }
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
