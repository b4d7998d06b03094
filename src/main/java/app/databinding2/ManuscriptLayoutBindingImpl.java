/*
 * Concrete binding for ManuscriptLayoutBinding. mapBindings walks the root view and fills a
 * seven-slot array, using sViewsWithIds to put each id's view at a fixed slot, and the constructor
 * casts those slots into the base fields plus the root RelativeLayout. No variables are bound, so
 * marking the flag dirty and clearing it in executeBindings are the whole binding cycle.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.customview.manuscript.ManuscriptTextView;

public class ManuscriptLayoutBindingImpl extends ManuscriptLayoutBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot 0 is left for the root view, which has no entry here; ids fill slots 1 to 6.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.first_view, 2);
        sViewsWithIds.put(R.id.tv_stare, 3);
        sViewsWithIds.put(R.id.btn_skin, 4);
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.manuscriptTextView, 6);
    }

    public final RelativeLayout rootLayout;

    public long mDirtyFlags = -1L;

    public ManuscriptLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 7 is the array size: the root plus six mapped ids. A new id must raise it and get a
        // free slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public ManuscriptLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not the slot numbers: slot
        // 4 (btn_skin) is btnSkin, and slot 3 (tv_stare) becomes borderLayout.
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (View) bindings[2]
                , (ManuscriptTextView) bindings[6]
                , (ScrollView) bindings[5]
                , (View) bindings[1]
                , (LinearLayout) bindings[3]
                );
        // The root RelativeLayout is kept only in this subclass; the base class exposes just the
        // child views.
        this.rootLayout = (RelativeLayout) bindings[0];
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
