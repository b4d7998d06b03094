/*
 * Base binding type that exposes a pull-to-refresh list view and an add button as final fields; a
 * concrete subclass finds those views and passes them, with the root view, to the constructor.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.zenvivo.velvenor.widget.recycleview.SwipeRefreshRecycleView;

public abstract class AbstractSwipeRecycleBinding extends ViewDataBinding {

    public final SwipeRefreshRecycleView swipeRefreshRecycleView;
    public final ImageView addButton;

    public AbstractSwipeRecycleBinding(Object bindingComponent, View root, int localFieldCount
        , SwipeRefreshRecycleView swipeRefreshRecycleView
        , ImageView addButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.swipeRefreshRecycleView = swipeRefreshRecycleView;
        this.addButton = addButton;
    }
}
