/*
 * Submit handler that sends the search text only when the fragment's presenter reports it is
 * ready; otherwise the click does nothing.
 */
package app.bookshelf;

import android.view.View;

public final class SubmitClickListener implements View.OnClickListener {
    public final SearchFragment searchFragment;

    public SubmitClickListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.searchFragment.getPresenter().isReady()) {
            SearchFragment.submitText(this.searchFragment);
        }
    }
}
