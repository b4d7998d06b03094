/*
 * Adds the same pixel offset around each item of a RecyclerView, but only on the sides listed in
 * decorationTypes.
 */
package com.zenvivo.velvenor.customview.voice;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The offset in pixels that is applied to each chosen side of every item.
     */
    public int space;
    /**
     * Must not be null, because getItemOffsets reads it for every item. Listing a side twice has
     * no extra effect.
     */
    public List<DecorationType> decorationTypes;

    public SpaceItemDecoration(int space, List<DecorationType> decorationTypes) {
        this.space = space;
        this.decorationTypes = decorationTypes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // ALL takes priority over the other entries and sets all four sides at once. Any side that
        // is not listed keeps whatever value outRect already held.
        if(decorationTypes.contains(DecorationType.ALL)) {
            outRect.left = space;
            outRect.top = space;
            outRect.right = space;
            outRect.bottom = space;
        } else {
            // Each side is checked on its own. With LEFT and RIGHT both listed, two neighbouring
            // items end up 2 × space apart.
            if(decorationTypes.contains(DecorationType.LEFT)) {
                outRect.left = space;
            }
            if(decorationTypes.contains(DecorationType.TOP)) {
                outRect.top = space;
            }
            if(decorationTypes.contains(DecorationType.RIGHT)) {
                outRect.right = space;
            }
            if(decorationTypes.contains(DecorationType.BOTTOM)) {
                outRect.bottom = space;
            }
        }
    }

    public enum DecorationType {
        ALL,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }
}
