/*
 * Callbacks a refreshable list invokes: refresh on a pull-down and onLoadMore for further items.
 */
package app.recycler;

/**
 * 下拉刷新、上拉加载更多的回调
 */
public interface LoadListener {

    void refresh();

    void onLoadMore();
}
