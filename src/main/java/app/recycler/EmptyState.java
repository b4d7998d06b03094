/*
 * Supplies the single row shown when the adapter has no data. A subclass provides the view through
 * createView, and getHolder builds one EmptyStateHolder around it on the first request and returns
 * that same holder afterwards.
 */
package app.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.common.R;

/**
 * FileName: EmptyState
 */

public abstract class EmptyState {

    /**
     * Null until the first getHolder call and reused after that, so createView runs once per
     * instance.
     */
    public RecyclerView.ViewHolder holder;

    // 视图在第一次取 holder 时创建：子类的字段（如 parent）在父类构造之后才赋值
    public EmptyState() {
    }

    // 匿名类在父类构造之前已持有 parent，构造中调用 createView 时可以使用
    public static EmptyState create(ViewGroup parent) {
        return new EmptyState() {
            @Override
            public View createView() {
                Context context = parent.getContext();
                // attachToRoot is false so that the RecyclerView attaches the row itself.
                View view = LayoutInflater.from(context).inflate(R.layout.layout_recycle_empty, parent, false);
                return view;
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <VH> VH getHolder() {
        if (holder == null) {
            holder = new EmptyStateHolder(this, createView());
        }
        return (VH) holder;
    }

    public abstract View createView();
}
