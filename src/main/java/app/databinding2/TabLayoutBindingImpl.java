/*
 * Concrete binding for TabLayoutBinding. mapBindings fills a five-slot array from the root, using
 * sViewsWithIds to place four id'd views in slots 1 to 4, and slot 0 becomes the root
 * LinearLayout. The dirty flag starts set and is set again in the constructor, which requests a
 * rebind; executeBindings only clears it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.widget.NoScrollViewPager;
import com.zenvivo.velvenor.widget.TabTitleViewNew;

public class TabLayoutBindingImpl extends TabLayoutBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * btn_play maps to slot 1, which the constructor casts to RelativeLayout and stores as
     * backButton.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_play, 1);
        sViewsWithIds.put(R.id.iv_favorite, 2);
        sViewsWithIds.put(R.id.mTabTitleNewLay, 3);
        sViewsWithIds.put(R.id.mViewPager, 4);
    }

    public final LinearLayout rootLayout;

    public long mDirtyFlags = -1L;

    public TabLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 5 is the array size: root slot 0 plus four id'd views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public TabLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The casts must match the view types in the layout; a mismatch throws ClassCastException
        // when the binding is built.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[1]
                , (ImageView) bindings[2]
                , (TabTitleViewNew) bindings[3]
                , (NoScrollViewPager) bindings[4]
                );
        // The root is held only by this subclass, and its tag is cleared once it is stored.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
