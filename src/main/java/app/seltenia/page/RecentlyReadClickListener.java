/*
 * Click listener for one recently read row that passes its stored page index to the adapter's
 * recently-read listener. It reads that listener at click time and does nothing when none is set.
 */
package app.seltenia.page;

import android.view.View;

public class RecentlyReadClickListener implements View.OnClickListener {
    public final int pageIndex;
    public final RecentlyReadAdapter recentlyReadAdapter;

    public RecentlyReadClickListener(RecentlyReadAdapter recentlyReadAdapter, int pageIndex) {
        this.recentlyReadAdapter = recentlyReadAdapter;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View v) {
        if (RecentlyReadAdapter.getListener(recentlyReadAdapter) != null) {
            RecentlyReadAdapter.getListener(recentlyReadAdapter).onRecentlyRead(pageIndex);
        }
    }
}
