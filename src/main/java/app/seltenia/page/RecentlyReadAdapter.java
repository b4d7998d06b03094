/*
 * Shows recently read pages as one text row each inside a header/footer-capable adapter. bindItem
 * labels each row with its one-based page number and attaches a RecentlyReadClickListener that
 * carries the stored zero-based page to the listener passed at construction. setRecentPages swaps
 * in a new list, turning null into an empty list, and redraws.
 */
package app.seltenia.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.HeaderFooterAdapter;

import com.zenvivo.velvenor.R;

import java.util.ArrayList;
import java.util.List;

public class RecentlyReadAdapter extends HeaderFooterAdapter<RecentlyReadAdapter.RecentlyReadViewHolder> {

    public List<Integer> recentPages;
    public OnRecentlyReadListener listener;


    public RecentlyReadAdapter(Context context, List<Integer> recentPages,  OnRecentlyReadListener listener) {
        // Null becomes an empty list, so getDataCount reports zero rows instead of failing.
        if (recentPages == null) {
            recentPages = new ArrayList<>();
        }
        this.recentPages = recentPages;
        this.listener = listener;
    }

    public static OnRecentlyReadListener getListener(RecentlyReadAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getDataCount() {
        return recentPages.size();
    }

    public void setRecentPages(List<Integer> recentPages) {
        if (recentPages == null) {
            recentPages = new ArrayList<>();
        }
        this.recentPages = recentPages;
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(RecentlyReadViewHolder holder, int position) {
        int pageIndex = recentPages.get(position);
        // Example: a stored value of 0 is shown as 第1页, and a click on it reports 0.
        holder.tv_recently_read.setText("第" + (pageIndex + 1) + "页");
        // The listener sits on the text view, so taps on that view trigger it.
        holder.tv_recently_read.setOnClickListener(new RecentlyReadClickListener(this, pageIndex));
    }

    @Override
    public RecentlyReadViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131492939, parent, false);
        return new RecentlyReadViewHolder(view);
    }

    public static class RecentlyReadViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_recently_read;

        public RecentlyReadViewHolder(View itemView) {
            super(itemView);
            tv_recently_read = itemView.findViewById(R.id.tv_recently_read);
        }
    }

    public interface OnRecentlyReadListener {
        void onRecentlyRead(int page);
    }

}
