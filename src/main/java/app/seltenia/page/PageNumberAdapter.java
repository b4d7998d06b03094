/*
 * Lists page indices as labelled rows inside a header/footer-capable adapter and marks one row as
 * selected. createItem inflates each row. bindItem sets the label and the selection state and
 * attaches a PageClickListener that reports the row's page to the listener given at construction.
 * Replacing the page list always redraws, while changing the selection redraws only for
 * non-negative indices.
 */
package app.seltenia.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.HeaderFooterAdapter;

import com.zenvivo.velvenor.R;

import java.util.ArrayList;
import java.util.List;

public class PageNumberAdapter extends HeaderFooterAdapter<PageNumberAdapter.PageNumberViewHolder> {
    public Context mContext;
    public List<Integer> pageNumbers;
    public OnPageSelectListener pageSelectListener;
    /**
     * Row position of the selected entry; bindItem compares it with list positions, not with page
     * values.
     */
    public int selectedIndex = 0;

    public PageNumberAdapter(Context context, List<Integer> numbers, OnPageSelectListener listener) {
        // A null list becomes an empty one, so getDataCount always has a list to size.
        if (numbers == null) {
            numbers = new ArrayList<>();
        }
        this.mContext = context;
        this.pageNumbers = numbers;
        this.pageSelectListener = listener;
    }

    public static OnPageSelectListener getPageSelectListener(PageNumberAdapter adapter) {
        return adapter.pageSelectListener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // A negative index is stored but triggers no redraw, so rows keep their old highlight
        // until the next refresh.
        if (this.selectedIndex > -1) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getDataCount() {
        return pageNumbers.size();
    }

    public void setPageNumbers(List<Integer> pages) {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        pageNumbers = pages;
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(PageNumberViewHolder holder, int position) {
        int pageIndex = pageNumbers.get(position);
        // Stored values are zero-based: a value of 4 is shown as 第5页.
        holder.pageNumberText.setText("第" + (pageIndex + 1) + "页");
        holder.container.setOnClickListener(new PageClickListener(this, pageIndex));
        // Both branches set visibility and color explicitly, because a recycled holder may still
        // carry the other state.
        if (selectedIndex == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.pageNumberText.setTextColor(mContext.getColor(2131099724));
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
            holder.pageNumberText.setTextColor(mContext.getColor(2131099691) );
        }
    }

    @Override
    public PageNumberViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131492938, parent, false);
        return new PageNumberViewHolder(view);
    }

    public static class PageNumberViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView pageNumberText;
        public ImageView selectedIcon;

        public PageNumberViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            pageNumberText = itemView.findViewById(R.id.page_number_text);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
        }
    }

    public interface OnPageSelectListener {
        void onPageSelected(int page);
    }

}
