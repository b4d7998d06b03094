/*
 * Click handler that empties the search fragment's text field by setting an empty string into it.
 */
package app.bookshelf;

import android.view.View;
import android.widget.EditText;

import com.zenvivo.velvenor.R;

public final class ClearClickListener implements View.OnClickListener {
    public final SearchFragment searchFragment;

    public ClearClickListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        ((EditText) this.searchFragment.findView(R.id.mEditText)).setText("");
    }
}
