package app.seltenia.page;

import android.view.View;

public class PageClickListener implements View.OnClickListener {
    public final int pageIndex;
    public final PageNumberAdapter pageNumberAdapter;

    public PageClickListener(PageNumberAdapter pageNumberAdapter, int i) {
        this.pageNumberAdapter = pageNumberAdapter;
        pageIndex = i;
    }

    @Override
    public void onClick(View v) {
        if (PageNumberAdapter.getPageSelectListener(pageNumberAdapter) != null) {
            PageNumberAdapter.getPageSelectListener(pageNumberAdapter).onPageSelected(pageIndex);
        }
    }
}
