/*
 * Shows the user's books in a recycler list, with header, footer, empty and load-more support from
 * the base adapter. The caller supplies the list through setBooks and the listener through
 * setListener. getDataCount and bindItem read that list, so it should be set before rows bind.
 * Each row shows the book's title and relative creation time, and its open, rename and delete taps
 * go to the listener through a per-row throttle.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.recycler.EmptyState;
import app.recycler.HeaderFooterAdapter;
import app.recycler.LoadMoreState;
import app.update.ClickThrottle;
import app.util.DateUtil;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.book.Book;

import java.util.List;

public class BookShelfAdapter extends HeaderFooterAdapter<BookShelfAdapter.BookViewHolder> {
    public Context mContext;
    public List<Book> books;
    public BookShelfListener listener;

    public BookShelfAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns 0 while no list has been set, so nothing is read from a null list.
     */
    @Override
    public int getDataCount() {
        if (books == null) {
            return 0;
        }
        return books.size();
    }

    @Override
    public EmptyState createEmptyState(ViewGroup parent) {
        return new BookEmptyState(this, parent);
    }

    @Override
    public LoadMoreState createLoadMoreState(ViewGroup parent) {
        return new BookLoadMoreState(this, parent);
    }

    /**
     * Keeps the caller's list by reference and notifies nothing, so the caller must refresh the
     * adapter after changing it.
     */
    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public void setListener(BookShelfListener listener) {
        this.listener = listener;
    }

    @Override
    public BookViewHolder createItem(ViewGroup parent, int dataItemViewType) {
        // attachToRoot false keeps the row detached but gives it RecyclerView layout params, which
        // bindItem later casts to RecyclerView.LayoutParams.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_bookshelf, parent, false);
        // Detaches the row from any parent, because a view that already has a parent cannot be
        // added to the recycler.
        ViewGroup itemParent = (ViewGroup) itemView.getParent();
        if(itemParent != null) {
            itemParent.removeView(itemView);
        }
        return new BookViewHolder(itemView);
    }

    /**
     * position indexes books directly and must lie in 0..size-1.
     */
    @Override
    public void bindItem(BookViewHolder holder, int position) {
        Book book = books.get(position);
        holder.titleView.setText(book.bookTitle);
        holder.timeView.setText(DateUtil.formatRelativeDate(book.createTime));
        // The holder stores the bound book, so its click listener reports the book of the row as
        // it is now bound, even after the holder is recycled.
        holder.book = book;
        // The last book gets bookshelf_last_item_margin and every other row gets
        // bookshelf_item_margin. Both branches set the margin because a recycled holder keeps its
        // old one. For example, with 3 books, position 2 takes the last-item margin and positions
        // 0 and 1 take the normal one.
        if(position == books.size() - 1) {
            android.content.res.Resources resources = mContext.getResources();
            ((RecyclerView.LayoutParams) holder.rootView.getLayoutParams()).bottomMargin = resources.getDimensionPixelSize(R.dimen.bookshelf_last_item_margin);
        } else {
            android.content.res.Resources resources = mContext.getResources();
            ((RecyclerView.LayoutParams) holder.rootView.getLayoutParams()).bottomMargin = resources.getDimensionPixelSize(R.dimen.bookshelf_item_margin);
        }
    }

    /**
     * Holds one row's views and the bound book; a single click listener handles all three buttons
     * and picks the action by view id.
     */
    class BookViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public TextView timeView;
        public TextView renameButton;
        public View openButton;
        public TextView deleteButton;
        public Book book;
        /**
         * One throttle serves all three buttons of this row, so its limit covers them together
         * rather than each button separately.
         */
        public ClickThrottle clickThrottle = new ClickThrottle(500);

        public BookViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.openButton = itemView.findViewById(R.id.item_book_container);
            this.titleView = itemView.findViewById(R.id.item_book_title);
            this.timeView = itemView.findViewById(R.id.item_book_time);
            this.renameButton = itemView.findViewById(R.id.item_book_rename);
            this.deleteButton = itemView.findViewById(R.id.item_book_delete);

            // clickListener is declared below, but as a field initializer it is assigned before
            // this constructor body runs, so it is not null here.
            openButton.setOnClickListener(clickListener);
            renameButton.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);
        }

        public View.OnClickListener clickListener = view -> {
            switch (view.getId()) {
                case R.id.item_book_container:
                    // The listener check comes first, so the throttle is not consulted while no
                    // listener is set.
                    if (listener != null && clickThrottle.canClick()) {
                        listener.onBookClick(book);
                    }
                    break;
                case R.id.item_book_rename:
                    if (listener != null && clickThrottle.canClick()) {
                        // Rename and delete taps record an analytics event before calling the
                        // listener; open taps record none.
                        Analytics.INSTANCE.trackEvent("cmtt_bookshelf.rename.click");
                        listener.onBookRename(book, view);
                    }
                    break;
                case R.id.item_book_delete:
                    if (listener != null && clickThrottle.canClick()) {
                        Analytics.INSTANCE.trackEvent("cmtt_bookshelf.delete.click");
                        listener.onBookDelete(book, view);
                    }
                    break;
            }
        };
    }

    /**
     * Receives row actions; rename and delete also receive the tapped view.
     */
    public interface BookShelfListener {
        void onBookClick(Book book);

        void onBookRename(Book book, View view);

        void onBookDelete(Book book, View view);
    }
}
