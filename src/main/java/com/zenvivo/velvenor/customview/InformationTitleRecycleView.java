/*
 * Extends RecyclerView with a flag that tracks whether a finger is on the list, so that
 * scrollIfNotTouching can skip a programmatic jump while the user is pressing or dragging.
 */
package com.zenvivo.velvenor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class InformationTitleRecycleView extends RecyclerView {
    public boolean isTouching = false;

    public InformationTitleRecycleView(Context context) {
        super(context);
    }

    public InformationTitleRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InformationTitleRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void scrollIfNotTouching(int position) {
        // While the flag is set the request is dropped, not queued, so the position is not applied
        // after the finger lifts.
        if (isTouching) return;
        scrollToPosition(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
            default:
                break;
        }
        // The flag is only bookkeeping; every event still goes to RecyclerView, so normal
        // scrolling and flinging keep working.
        return super.onTouchEvent(e);
    }
}
