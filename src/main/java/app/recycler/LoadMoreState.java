/*
 * Builds and controls the trailing load-more row. getHolder lazily calls createHolder, which takes
 * the subclass's createView result, wraps it in a full-width FrameLayout and starts it idle and
 * invisible. The adapter then toggles the row through setLoading and setContentVisible. create
 * supplies a default row with a spinner and a pull-up tip.
 */
package app.recycler;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * FileName: LoadMoreState
 */

public abstract class LoadMoreState {
    /**
     * The subclass's view as returned by createView, before the holder's frame wraps it.
     */
    public View contentView;
    public RecyclerView.ViewHolder holder;

    // 视图在第一次取 holder 时创建：子类的字段（如 parent）在父类构造之后才赋值
    public LoadMoreState() {
    }

    /**
     * holder must be assigned before setContentVisible runs, because that method reads
     * holder.itemView. As a result the row starts out not loading and invisible.
     */
    public final void createHolder() {
        contentView = createView();
        FrameLayout layout = new FrameLayout(contentView.getContext());
        layout.addView(contentView);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder = new LoadMoreHolder(this, layout);
        setLoading(false);
        setContentVisible(false);
    }

    //default footer
    // 匿名类在父类构造之前已持有 parent，构造中调用 createView 时可以使用
    public static LoadMoreState create(ViewGroup parent) {
        return new LoadMoreState() {
            private View progressBar;
            private TextView tipText;

            @Override
            public View createView() {
                Context context = parent.getContext();
                FrameLayout layout = new FrameLayout(context);

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // applyDimension scales dp by screen density. At density 2.0 the row is 100 px
                // tall and the spinner below is 60 px square; the casts truncate any fraction.
                int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
                layout.setLayoutParams(layoutParams);

                int progressWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
                FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(progressWidth, progressWidth);
                progressBar = new ProgressBar(context);
                progressLayoutParams.gravity = Gravity.CENTER;
                layout.addView(progressBar, progressLayoutParams);

                tipText = new TextView(context);
                tipText.setText("上拉加载更多");
                tipText.setTextColor(Color.BLACK);
                FrameLayout.LayoutParams tipLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tipLayoutParams.gravity = Gravity.CENTER;
                layout.addView(tipText, tipLayoutParams);

                return layout;


            }

            @Override
            public void setLoading(boolean loading) {
                // Loading shows only the spinner and idle shows only the tip. Both fields are set
                // in createView, so this depends on createHolder calling createView first.
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                tipText.setVisibility(loading ? View.GONE : View.VISIBLE);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <VH> VH getHolder() {
        if (holder == null) {
            createHolder();
        }
        return (VH) holder;
    }

    public abstract View createView();

    public void setContentVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE so that the hidden row keeps its layout space.
        // Precondition: the holder must already exist.
        holder.itemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public abstract void setLoading(boolean loading);

}
