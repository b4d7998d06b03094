/*
 * Holds six views of one layout as public final fields, set once from the constructor's arguments.
 * They are a skin ImageView, a ScrollView, the ManuscriptTextView, a LinearLayout, and two views
 * typed only as View.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.zenvivo.velvenor.customview.manuscript.ManuscriptTextView;

public abstract class ManuscriptLayoutBinding extends ViewDataBinding {

    /**
     * localFieldCount is passed straight to ViewDataBinding; ManuscriptLayoutBindingImpl passes 0,
     * since it tracks no observable fields.
     */
    public ManuscriptLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView btnSkin, View firstView, ManuscriptTextView manuscriptTextView,
            ScrollView scrollView, View imageView, LinearLayout borderLayout) {
        super(bindingComponent, root, localFieldCount);
        this.btnSkin = btnSkin;
        this.firstView = firstView;
        this.manuscriptTextView = manuscriptTextView;
        this.scrollView = scrollView;
        this.imageView = imageView;
        this.borderLayout = borderLayout;
    }

    public final ImageView btnSkin;
    public final View firstView;
    public final ManuscriptTextView manuscriptTextView;
    public final ScrollView scrollView;
    public final View imageView;
    public final LinearLayout borderLayout;

}
