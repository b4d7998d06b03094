/*
 * Holds five views of one layout as public final fields, set once by the constructor: a skin
 * ImageView, two LinearLayouts for content and border, and two plain views.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ScrollLayoutBinding extends ViewDataBinding {

    /**
     * The order of these parameters is the order the Impl must use when it casts its binding
     * slots.
     */
    public ScrollLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView btnSkin, View firstView, LinearLayout contentLayout,
            View imageView, LinearLayout borderLayout) {
        super(bindingComponent, root, localFieldCount);
        this.btnSkin = btnSkin;
        this.firstView = firstView;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.borderLayout = borderLayout;
    }

    public final ImageView btnSkin;
    public final View firstView;
    public final LinearLayout contentLayout;
    public final View imageView;
    public final LinearLayout borderLayout;

}
