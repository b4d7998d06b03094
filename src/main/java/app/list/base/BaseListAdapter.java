/*
 * Generic base for RecyclerView adapters that show a data list, with optional footer rows and a
 * single placeholder row when the list is empty. getItemCount decides the row count and, as a side
 * effect, sets isEmpty. getItemViewType and onBindViewHolder then read isEmpty to choose between
 * item (0), footer (1) and empty (2) rows, and onCreateViewHolder inflates the matching layout.
 * Subclasses fill normal rows in onBindItemViewHolder, and only those rows get click and
 * long-click wrappers that forward to the listeners set on the adapter.
 */
package app.list.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.velvenor.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    public static final BaseListAdapterCompanion Companion = new BaseListAdapterCompanion();
    public Context mContext;
    /**
     * Number of footer rows placed after the data; getItemCount adds it straight to the count, so
     * a value of 1 gives one footer.
     */
    public int footerMode;
    public int footerLayoutResId;
    public int emptyLayoutResId = R.layout.layout_recycle_empty;
    public int layoutResId;
    public boolean isEmpty;
    public OnItemClickListener<T> itemClickListener;
    public OnItemLongClickListener<T> itemLongClickListener;
    public List<T> dataSource = new ArrayList();

    public BaseListAdapter(Context context, int resId) {
        super();
        this.mContext = context;
        this.layoutResId = resId;
    }

    public static final OnItemLongClickListener getItemLongClickListener(BaseListAdapter adapter) {
        return adapter.itemLongClickListener;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public final void setDataSource(List<T> val) {
        this.dataSource = val;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with three data items and footerMode 1: the count is 4, so position 3 is type 1
        // (footer) and positions 0 to 2 are type 0.
        return this.isEmpty ? 2 : (this.footerMode != 0 && position + 1 == this.getItemCount() ? 1 : 0);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {

        if (isEmpty) {
            onBindEmptyViewHolder(viewHolder);
            return;
        } else {
            if ((footerMode == 1) && (position + 1 == getItemCount())) {
                onBindFooterViewHolder(viewHolder);
                return;
            } else {
                onBindItemViewHolder(viewHolder, position);
            }
        }


        // The empty and footer branches return earlier, so only data rows reach this point, and
        // each wrapper keeps the position given at bind time.
        viewHolder.getContentView().setOnClickListener(new ItemClickWrapper(this, viewHolder, position));
        viewHolder.getContentView().setOnLongClickListener(new ItemLongClickWrapper(this, viewHolder, position));
    }

    public abstract void onBindItemViewHolder(BaseViewHolder viewHolder, int position);

    public void onBindEmptyViewHolder(BaseViewHolder viewHolder) {
    }

    public void onBindFooterViewHolder(BaseViewHolder viewHolder) {
    }

    @Override
    public int getItemCount() {
        int itemSize;
        // An empty list still yields one row so the empty layout can be shown, and footerMode is
        // not added in that case.
        if (this.dataSource.size() == 0) {
            this.isEmpty = true;
            itemSize = 1;
        } else {
            this.isEmpty = false;
            itemSize = this.dataSource.size() + footerMode;
        }
        return itemSize;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 1:
                View footView = LayoutInflater.from(this.mContext).inflate(footerLayoutResId, viewGroup, false);
                viewHolder = new BaseViewHolder(footView, this.mContext);
                break;
            case 2:
                View emptyView = LayoutInflater.from(this.mContext).inflate(emptyLayoutResId, viewGroup, false);
                viewHolder = new BaseViewHolder(emptyView, this.mContext);
                break;
            default:
                // Item rows are inflated without a parent, unlike the footer and empty layouts
                // above.
                View item = LayoutInflater.from(this.mContext).inflate(layoutResId, null);
                viewHolder = new BaseViewHolder(item, this.mContext);
                break;
        }
        return viewHolder;
    }

    public final OnItemClickListener<T> getOnItemClickListener() {
        return itemClickListener;
    }

    public final void setOnItemClickListener(OnItemClickListener<T> val) {
        this.itemClickListener = val;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener<T> val) {
        this.itemLongClickListener = val;
    }

    public final List<T> getDataSource() {
        return dataSource;
    }


    public interface OnItemClickListener<T> {

        void onItemClick(BaseViewHolder viewHolder, int position, T data);
    }

    public static final class BaseListAdapterCompanion {

        public BaseListAdapterCompanion() {
        }
    }

    public interface OnItemLongClickListener<T> {

        void onItemLongClick(BaseViewHolder viewHolder, int position, T data);
    }
}
