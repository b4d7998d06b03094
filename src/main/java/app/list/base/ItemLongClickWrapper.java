/*
 * Long-click listener for one adapter row that sends the holder, the bind-time position and the
 * data item at that position to the adapter's long-click listener when one is set.
 */
package app.list.base;

import android.view.View;

public final class ItemLongClickWrapper implements View.OnLongClickListener {
    public final BaseViewHolder viewHolder;
    public final int position;

    @Override
    public final boolean onLongClick(View view) {
        BaseListAdapter.OnItemLongClickListener onItemLongClickListener = BaseListAdapter.getItemLongClickListener(adapter);
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(this.viewHolder, this.position, adapter.getDataSource().get(position));
        }
        // Returns true even when no listener is set, so the long press is consumed and no ordinary
        // click follows it.
        return true;
    }

    public final BaseListAdapter adapter;

    public ItemLongClickWrapper(BaseListAdapter adapter, BaseViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }
}
