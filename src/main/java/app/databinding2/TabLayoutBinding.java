/*
 * Holds a back-button RelativeLayout, a favorite ImageView, a TabTitleViewNew and a
 * NoScrollViewPager as public final fields, set once by the constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.zenvivo.velvenor.widget.NoScrollViewPager;
import com.zenvivo.velvenor.widget.TabTitleViewNew;

public abstract class TabLayoutBinding extends ViewDataBinding {

    /**
     * TabLayoutBindingImpl passes these from binding slots 1 to 4 in this exact order, with 0 for
     * localFieldCount.
     */
    public TabLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            RelativeLayout backButton, ImageView ivFavorite,
            TabTitleViewNew mTabTitleNewLay, NoScrollViewPager mViewPager) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.ivFavorite = ivFavorite;
        this.mTabTitleNewLay = mTabTitleNewLay;
        this.mViewPager = mViewPager;
    }

    public final RelativeLayout backButton;
    public final ImageView ivFavorite;
    public final TabTitleViewNew mTabTitleNewLay;
    public final NoScrollViewPager mViewPager;

}
