/*
 * Row holder for BaseListAdapter that keeps the inflated row view as its content view, along with
 * the context it was built with and a sparse array of views keyed by int, which starts out empty.
 */
package app.list.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BaseViewHolder extends RecyclerView.ViewHolder {
    public final SparseArray<View> views;
    public final View contentView;
    public final Context mContext;

    public final View getContentView() {
        return this.contentView;
    }

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.contentView = itemView;
        this.mContext = context;
        this.views = new SparseArray<View>();
    }
}
