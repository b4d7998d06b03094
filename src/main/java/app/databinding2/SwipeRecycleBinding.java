/*
 * Binds a layout whose root is a LinearLayout, supplying the refresh list view and the button that
 * the abstract base declares. mapBindings fills a three-slot array: slot 0 is the root, and slots
 * 1 and 2 come from the ids in sViewsWithIds. No variables are bound, so executeBindings only
 * resets the dirty flags that invalidateAll sets.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.widget.recycleview.SwipeRefreshRecycleView;

public class SwipeRecycleBinding extends AbstractSwipeRecycleBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.header_layout, 1);
        sViewsWithIds.put(R.id.head_img, 2);
    }
    public long mDirtyFlags = -1L;
    public final LinearLayout linearLayout;

    public SwipeRecycleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public SwipeRecycleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes addButton and slot 2 becomes swipeRefreshRecycleView; either cast throws
        // ClassCastException if the view found has another type.
        super(bindingComponent, root, 0
            , (SwipeRefreshRecycleView) bindings[2]
            , (ImageView) bindings[1]
            );
        this.linearLayout = (LinearLayout) bindings[0];
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings true until requestRebind leads to
            // executeBindings, which resets it to 0.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

}
