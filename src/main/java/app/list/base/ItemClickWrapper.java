/*
 * Click listener for one adapter row. On click it reads the adapter's item click listener at that
 * moment and, if one is set, passes it the holder, the position captured at bind time and the data
 * item at that position.
 */
package app.list.base;

import android.view.View;

public final class ItemClickWrapper implements View.OnClickListener {
    public final BaseViewHolder viewHolder;
    public final int position;

    @Override
    public final void onClick(View view) {
        BaseListAdapter.OnItemClickListener onItemClickListener = adapter.getOnItemClickListener();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(viewHolder, position, adapter.getDataSource().get(position));
        }
    }

    public final BaseListAdapter adapter;

    public ItemClickWrapper(BaseListAdapter adapter, BaseViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }
}
