/*
 * View holder for the empty-list row, holding a back reference to the EmptyState that created it.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * FileName: EmptyStateHolder
 */

public class EmptyStateHolder extends RecyclerView.ViewHolder {
    public final EmptyState owner;

    public EmptyStateHolder(EmptyState owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }
}
