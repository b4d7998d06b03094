/*
 * Single-method callback. dx and dy are the scroll deltas in pixels, and the two positions bound
 * the visible items.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滚动回调，附带第一个和最后一个可见条目的位置
 */
public interface ScrollCallback {

    void onScrolled(RecyclerView recyclerView, int dx, int dy, int firstPosition, int lastPosition);
}
