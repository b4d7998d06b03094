/*
 * Supplies the bookshelf list's empty placeholder by inflating the empty-bookshelf layout with the
 * given parent's context.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.recycler.EmptyState;

import com.zenvivo.velvenor.R;

public class BookEmptyState extends EmptyState {
    public final BookShelfAdapter adapter;
    public final ViewGroup parent;

    public BookEmptyState(BookShelfAdapter bookShelfAdapter, ViewGroup viewGroup) {
        this.adapter = bookShelfAdapter;
        this.parent = viewGroup;
    }

    @Override
    public View createView() {
        // Passing the parent with attachToRoot false gives the view layout params from the parent
        // without adding it to the parent; the caller attaches it.
        return LayoutInflater.from(this.parent.getContext()).inflate(R.layout.empty_bookshelf, this.parent, false);
    }
}
