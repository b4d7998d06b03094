/*
 * Builds the binding for a layout whose only mapped view is the FrameLayout, pulling it out of the
 * one-slot array that mapBindings fills. There are no bound variables, so the dirty flag is the
 * only state: the constructor marks it dirty and requests a rebind, and executeBindings just
 * clears the flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameContentBindingImpl extends FrameContentBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1 (all bits set), so hasPendingBindings is true before the first executeBindings.
     * markDirty sets it to 1 and executeBindings sets it to 0.
     */
    public long mDirtyFlags = -1L;

    public FrameContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public FrameContentBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
                );
        // Clears the tag left on the mapped view, after it has been read into the array.
        this.content.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
