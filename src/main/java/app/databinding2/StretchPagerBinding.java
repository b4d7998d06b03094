package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zenvivo.velvenor.customview.stretch.StretchPager;

public abstract class StretchPagerBinding extends ViewDataBinding {

    public StretchPagerBinding(Object bindingComponent, View root, int localFieldCount,
            View firstView, View secondView, StretchPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.firstView = firstView;
        this.secondView = secondView;
        this.viewPager = viewPager;
    }

    public final View firstView;
    public final View secondView;
    public final StretchPager viewPager;

}
