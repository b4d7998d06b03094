/*
 * Keeps an EditDialog's OK button in step with its text field, enabling the button only when the
 * text is non-blank.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.StringUtil;

import com.zenvivo.common.R;

public class OkButtonWatcher implements TextWatcher {
    private final EditDialog dialog;

    public OkButtonWatcher(EditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs on every change; whitespace-only text or the word null in any letter case counts as
     * blank, so "  " or "NULL" disables OK.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString();
        if (StringUtil.isBlankOrNull(input) || StringUtil.isBlankOrNull(input.trim())) {
            dialog.findView(R.id.tv_ok).setEnabled(false);
        } else {
            dialog.findView(R.id.tv_ok).setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
