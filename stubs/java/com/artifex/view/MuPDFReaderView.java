/*
 * Stand-in for the MuPDF viewer's MuPDFReaderView (com.artifex.view, of the app's MuPDF fork, not served):
 * shows one page view at a time, taken by index from its adapter, and turns the page on a swipe. It tells
 * its overrides onMoveToChild when another page is shown, onDocMotion while a finger drags, and for a tap
 * onHit when it strikes a highlight of the shown PageView, else onTapMainDocArea.
 */
package com.artifex.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.artifex.mupdflib.Hit;

public class MuPDFReaderView extends FrameLayout {
    private final GestureDetector gestures;
    private Adapter adapter;
    private int current;
    private boolean horizontal = true;

    public MuPDFReaderView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View view = getDisplayedView();
                Hit hit = view instanceof PageView ? ((PageView) view).passClickEvent(e.getX(), e.getY()) : Hit.Nothing;
                if (hit != Hit.Nothing) {
                    onHit(hit);
                } else {
                    onTapMainDocArea(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onDocMotion();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float along = horizontal ? velocityX : velocityY;
                float across = horizontal ? velocityY : velocityX;
                if (Math.abs(along) > Math.abs(across)) {
                    setDisplayedViewIndex(current + (along < 0 ? 1 : -1));
                }
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        show();
    }

    public void setScrollingDirectionHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public View getDisplayedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void setDisplayedViewIndex(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount() || index == current) {
            return;
        }
        current = index;
        show();
        onMoveToChild(index);
    }

    private void show() {
        removeAllViews();
        if (adapter != null && current < adapter.getCount()) {
            addView(adapter.getView(current, null, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void onMoveToChild(int index) {
    }

    public void onHit(Hit item) {
    }

    public void onTapMainDocArea(MotionEvent e) {
    }

    public void onDocMotion() {
    }
}
