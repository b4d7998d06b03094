/*
 * Builds the bookshelf list's load-more footer: createView inflates the footer, keeps its loading
 * icon and prepares a rotation animation, and setLoading plays that animation on the icon.
 * createView must run before setLoading, because setLoading uses the fields that createView fills.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.recycler.LoadMoreState;

import com.zenvivo.velvenor.R;

public class BookLoadMoreState extends LoadMoreState {
    public final BookShelfAdapter adapter;
    public final ViewGroup parent;

    public Animation animation;
    public ImageView loadingIcon;

    public BookLoadMoreState(BookShelfAdapter bookShelfAdapter, ViewGroup viewGroup) {
        this.adapter = bookShelfAdapter;
        this.parent = viewGroup;
    }

    @Override
    public View createView() {
        Context context = this.parent.getContext();
        // Inflated with a null root, so layout params from the layout's root element are not
        // applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
        this.loadingIcon = view.findViewById(R.id.loading_icon);
        this.animation = AnimationUtils.loadAnimation(context, R.anim.load_more_rotate);
        // One rotation cycle lasts 1200 ms, and the linear interpolator keeps the spin speed
        // constant instead of easing it.
        this.animation.setDuration(1200);
        this.animation.setInterpolator(new LinearInterpolator());
        return view;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loadingIcon.setAnimation(this.animation);
        this.loadingIcon.startAnimation(this.animation);
    }
}
