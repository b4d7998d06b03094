/*
 * Finds which adapter positions are visible in a RecyclerView by walking the layout manager's
 * attached children and comparing their decorated edges with the padded viewport along the scroll
 * axis. The layout manager is captured once at construction, so a manager set on the view later is
 * not seen.
 */
package app.util;

import androidx.recyclerview.widget.OrientationHelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerPosition {

    public final RecyclerView recyclerView;

    public final RecyclerView.LayoutManager layoutManager;

    public RecyclerPosition(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();

    }

    public static RecyclerPosition create(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerPosition(recyclerView);
    }

    /**
     * Passes completelyVisible as true with no partial fallback, so the result is the first fully
     * visible item; with no children, or none fully inside, it returns -1.
     */
    public int findFirstVisiblePosition() {
        View child = findVisibleChild(0, layoutManager.getChildCount(), true, false);
        return child == null ? -1 : recyclerView.getChildAdapterPosition(child);
    }

    /**
     * Walks backwards from the last child; toIndex -1 is exclusive, so index 0 is still checked.
     */
    public int findLastVisiblePosition() {
        View child = findVisibleChild(layoutManager.getChildCount() - 1, -1, true, false);
        return child != null ? recyclerView.getChildAdapterPosition(child) : -1;
    }

    /**
     * 在fromIndex到toIndex之间查找第一个可见的子View
     */
    public View findVisibleChild(int fromIndex, int toIndex, boolean completelyVisible,
                                 boolean acceptPartiallyVisible) {
        OrientationHelper helper;
        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        // Steps up or down depending on direction; toIndex itself is never visited.
        int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            // A child counts as visible if it overlaps the viewport; with start 0 and end 1000, a
            // child spanning 950 to 1100 overlaps but is not completely visible.
            if (childStart < end && childEnd > start) {
                // A fully inside child is returned at once; otherwise, when acceptPartiallyVisible
                // is set, the first partly visible child is remembered and returned if the scan
                // finds no fully visible one.
                if (completelyVisible) {
                    if (childStart >= start && childEnd <= end) {
                        return child;
                    } else if (acceptPartiallyVisible && partiallyVisible == null) {
                        partiallyVisible = child;
                    }
                } else {
                    return child;
                }
            }
        }
        return partiallyVisible;
    }

}
