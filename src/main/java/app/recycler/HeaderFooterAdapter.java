/*
 * RecyclerView adapter that lays rows out in a fixed order: headers first, then data items, or a
 * single empty-state row when there is no data, then footers, then an optional load-more row.
 * getItemCount and getItemViewType walk these sections in that order, and onCreateViewHolder maps
 * each type back to its row. Header and footer types are the keys their views are stored under.
 * The empty and load-more rows use fixed types backed by lazily created, cached state objects.
 * Subclasses supply the data count, item holders and binding, and may supply their own empty and
 * load-more states.
 */
package app.recycler;

import androidx.collection.SparseArrayCompat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.screen.log.AppLog;

/**
 * FileName: HeaderFooterAdapter
 */

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // 加载更多条目的 viewType
    private static final int ITEM_LOAD_MORE = Integer.MAX_VALUE;
    // 无数据时空布局的 viewType
    private static final int ITEM_TYPE_EMPTY = Integer.MIN_VALUE;
    // 尾布局 viewType 的起始值
    private static final int ITEM_FOOTER = 536870911;
    // 头布局 viewType 的起始值
    private static final int ITEM_HEADER = 1073741823;

    public final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    /**
     * Headers and footers share this counter and it only ever increments, so each added view gets
     * a new key. Because SparseArrayCompat keeps keys in ascending order, each section stays in
     * insertion order.
     */
    public int itemKeyCounter;
    public final SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    /**
     * Created on the first request for a load-more view holder; the setLoadMore methods do nothing
     * until then.
     */
    public LoadMoreState loadMoreState;
    public boolean loadMoreEnabled;

    public EmptyState emptyState;


    public void setLoadMoreLoading(boolean loading) {
        if (loadMoreState == null) {
            return;
        }
        loadMoreState.setLoading(loading);
    }

    public void setLoadMoreVisible(boolean visible) {
        if (loadMoreState == null) {
            return;
        }
        loadMoreState.setContentVisible(visible);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            bindFullSpan(holder);
            return;
        }
        int dataPosition = position - headerCount;
        int dataCount = getDataCount();
        if (dataPosition < dataCount) {
            // Only data rows are bound through the subclass; the empty, footer and load-more rows
            // fall past dataCount and are left as created.
            bindItem(holder, dataPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return headerViews.keyAt(position);
        }

        position -= headerCount;
        int dataCount = getDataCount();
        if (dataCount == 0) {
            if (position == 0) {
                // With 2 headers and no data, position 2 reduces to 0 here and becomes the empty
                // row.
                return ITEM_TYPE_EMPTY;
            }
            // 空布局占一行，其后是尾布局
            dataCount = 1;
        }

        if (position < dataCount) {
            return getDataItemViewType(position);
        }
        position -= dataCount;
        int footerCount = getFooterCount();
        if (position < footerCount) {
            return footerViews.keyAt(position);
        }
        // Example: 1 header, 3 items, 1 footer and load more enabled give 6 rows. Position 5
        // becomes 4 after the headers and 1 after the data, and 1 is not below the footer count,
        // so it is the load-more row.
        return ITEM_LOAD_MORE;

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View headerView = headerViews.get(viewType);
        View footerView = footerViews.get(viewType);
        // Headers are checked before footers. A view type that is not one of their keys and is
        // neither ITEM_LOAD_MORE nor ITEM_TYPE_EMPTY goes to createItem.
        if (headerView != null) {
            return (VH) new PlainHolder(headerView);
        } else if (footerView != null) {
            return (VH) new PlainHolder(footerView);
        } else if (viewType == ITEM_LOAD_MORE) { //判断为加载更多
            if (loadMoreState == null) {
                loadMoreState = createLoadMoreState(parent);
                if (loadMoreState == null) {
                    loadMoreState = LoadMoreState.create(parent);
                }
            }
            // The same cached holder is returned on every request, which matches the single
            // load-more row.
            return (VH) loadMoreState.getHolder();
        } else if (viewType == ITEM_TYPE_EMPTY) {
            AppLog.error("TAG_SWIPE_ADAPTER", "展示 ITEM_TYPE_EMPTY");
            if (emptyState == null) {
                emptyState = createEmptyState(parent);
                if (emptyState == null) {
                    emptyState = EmptyState.create(parent);
                }
            }
            return (VH) emptyState.getHolder();

        }
        return createItem(parent, viewType);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        int dataCount = getDataCount();
        if (dataCount == 0){
            dataCount = 1;
        }
        // Example: 2 headers, no data, 1 footer and load more enabled give 1 + 1 + 2 + 0 = 4,
        // because the load-more row is counted only when data exists.
        return getFooterCount() + dataCount + getHeaderCount() + getLoadMoreCount();
    }

    public EmptyState createEmptyState(ViewGroup parent) {
        return null;
    }

    public LoadMoreState createLoadMoreState(ViewGroup parent) {
        return null;
    }

    public int getDataItemViewType(int position) {
        return 0;
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public int getLoadMoreCount() {
        if (loadMoreEnabled && getDataCount() != 0) {
            return 1;
        }
        return 0;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void bindFullSpan(VH holder) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Header rows get a match-parent width so that they span the list; this runs only for
        // header positions.
        holder.itemView.setLayoutParams(lp);
    }

    public abstract VH createItem(ViewGroup parent, int viewType);

    public abstract int getDataCount();

    public abstract void bindItem(VH holder, int position);


    public void addFooter(View footer) {
        if (footer == null || footer.getParent() != null) {
            return;
        }
        footerViews.put((itemKeyCounter++) + ITEM_FOOTER, footer);
        // With 2 headers and 5 data items, adding a third footer notifies position 2 + 5 + 3 - 1 =
        // 9.
        notifyItemInserted(getHeaderCount() + getDataCount() + getFooterCount() - 1);
    }

    public boolean removeFooter(View footer) {
        int index = footerViews.indexOfValue(footer);
        if (index >= 0) {
            footerViews.removeAt(index);
            // The notified position is the footer's index shifted by the header and data counts.
            notifyItemRemoved(getHeaderCount() + getDataCount() + index);
            return true;
        }
        return false;
    }

    public void addHeader(View header) {
        if (header == null || header.getParent() != null) {
            return;
        }
        headerViews.put((itemKeyCounter++) + ITEM_HEADER, header);
        // The new header holds the largest header key, so it comes last in header order and sits
        // at position headerCount - 1.
        notifyItemInserted(getHeaderCount() - 1);
    }

    public void refreshItem(int position) {
        notifyItemChanged(getHeaderCount() + position);
    }

    /**
     * 通知头布局被添加在列表的第 index 位
     * 调用本方法之前，必须先调用 addHeader() 将新的头布局添加到列表中
     *
     * @param index 头布局在头布局数组中的位置
     */
    public void notifyHeaderInserted(int index) {
        // Headers start at adapter position 0, so the header index is already the adapter
        // position.
        notifyItemInserted(index);
    }

    /**
     * 通知头布局被从列表的第 index 位删除
     *
     * @param index 头布局在头布局数组中的位置
     */
    public void notifyHeaderRemoved(int index) {
        notifyItemRemoved(index);
    }

    // 头布局和尾布局使用的 ViewHolder
    private static class PlainHolder extends RecyclerView.ViewHolder {
        public PlainHolder(View itemView) {
            super(itemView);
        }
    }
}
