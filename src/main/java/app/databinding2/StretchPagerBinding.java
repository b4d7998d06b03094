/*
 * Holds a StretchPager and two sibling views as public final fields, filled once from the
 * constructor's arguments.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zenvivo.velvenor.customview.stretch.StretchPager;

public abstract class StretchPagerBinding extends ViewDataBinding {

    /**
     * No Impl for this binding appears here; a subclass must pass the views in this parameter
     * order.
     */
    public StretchPagerBinding(Object bindingComponent, View root, int localFieldCount,
            View voiceModelLayout, View errorLayout, StretchPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.voiceModelLayout = voiceModelLayout;
        this.errorLayout = errorLayout;
        this.viewPager = viewPager;
    }

    public final View voiceModelLayout;
    public final View errorLayout;
    public final StretchPager viewPager;

}
