/*
 * Exposes the FrameLayout of one bound layout as a public final field, so callers reach it without
 * a view lookup; FrameContentBindingImpl supplies the view.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameContentBinding extends ViewDataBinding {

    public FrameContentBinding(Object bindingComponent, View root, int localFieldCount,
            FrameLayout content) {
        super(bindingComponent, root, localFieldCount);
        this.content = content;
    }

    public final FrameLayout content;

}
