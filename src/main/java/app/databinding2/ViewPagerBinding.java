/*
 * Holds two plain views and a ViewPager of one layout as public final fields, set once from the
 * constructor's arguments.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class ViewPagerBinding extends ViewDataBinding {

    public ViewPagerBinding(Object bindingComponent, View root, int localFieldCount,
            View firstView, View secondView, ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.firstView = firstView;
        this.secondView = secondView;
        this.viewPager = viewPager;
    }

    public final View firstView;
    public final View secondView;
    public final ViewPager viewPager;

}
