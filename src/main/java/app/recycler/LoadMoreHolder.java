/*
 * View holder for the load-more row, holding a back reference to the LoadMoreState that created
 * it.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * FileName: LoadMoreHolder
 */

public class LoadMoreHolder extends RecyclerView.ViewHolder {
    public final LoadMoreState owner;

    public LoadMoreHolder(LoadMoreState owner, View view) {
        super(view);
        this.owner = owner;
    }
}
