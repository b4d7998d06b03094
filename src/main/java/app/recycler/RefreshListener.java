/*
 * Bridges SwipeRefreshLayout's refresh gesture to the list. It first switches the
 * SwipeRefreshRecycleView to state 1 through changeState, then calls its LoadListener's refresh if
 * one is set.
 */
package app.recycler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvivo.velvenor.widget.recycleview.SwipeRefreshRecycleView;

/**
 * 下拉刷新：进入刷新状态并交给 {@link LoadListener#refresh()}
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final SwipeRefreshRecycleView view;

    public RefreshListener(SwipeRefreshRecycleView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        SwipeRefreshRecycleView.changeState(view, 1);
        LoadListener loadListener = SwipeRefreshRecycleView.getLoadListener(view);
        if (loadListener != null) {
            loadListener.refresh();
        }
    }
}
