/*
 * Click listener for one row of the page list. It reports its stored zero-based page index, not
 * the row position, to the adapter's page select listener when one is set.
 */
package app.seltenia.page;

import android.view.View;

public class PageClickListener implements View.OnClickListener {
    public final int pageIndex;
    public final PageNumberAdapter pageNumberAdapter;

    public PageClickListener(PageNumberAdapter pageNumberAdapter, int pageIndex) {
        this.pageNumberAdapter = pageNumberAdapter;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View v) {
        if (PageNumberAdapter.getPageSelectListener(pageNumberAdapter) != null) {
            PageNumberAdapter.getPageSelectListener(pageNumberAdapter).onPageSelected(pageIndex);
        }
    }
}
