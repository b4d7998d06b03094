/*
 * Concrete binding for ViewPagerBinding, whose layout yields two root-level containers, a
 * FrameLayout and a RelativeLayout, besides the three id'd views. mapBindings fills a five-slot
 * array; the constructor casts slots 2 to 4 into the base fields and keeps slots 0 and 1 itself.
 * Nothing is bound, so the dirty flag is set on construction with a rebind request and cleared by
 * executeBindings.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.zenvivo.velvenor.R;

public class ViewPagerBindingImpl extends ViewPagerBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Ids start at slot 2, because slots 0 and 1 are filled from views the layout marks for
     * binding, not from this table.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.first_view, 2);
        sViewsWithIds.put(R.id.second_view, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }

    public final FrameLayout frameRoot;

    public final RelativeLayout relativeRoot;

    public long mDirtyFlags = -1L;

    public ViewPagerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the two containers plus the three ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ViewPagerBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[2]
                , (View) bindings[3]
                , (ViewPager) bindings[4]
                );
        this.frameRoot = (FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        // Both container tags are cleared after their views are stored.
        this.relativeRoot = (RelativeLayout) bindings[1];
        this.relativeRoot.setTag(null);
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
