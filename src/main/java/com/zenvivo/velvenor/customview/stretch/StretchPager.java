/*
 * A drag beyond touch slop toward an edge the pager cannot scroll to starts a stretch. The pager
 * then takes over the gesture and accumulates stretchDistance. dispatchDraw shifts the pages by
 * that distance and draws the matching refresh view in the uncovered strip. Every MOVE during a
 * stretch reports the new distance. On UP or CANCEL the listener may first receive onRangeChanged,
 * then always receives onRelease.
 */
package com.zenvivo.velvenor.customview.stretch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import app.playback.drag.DragListener;

/**
 * 可以拉过首页或末页的 ViewPager：拉动时在拉开的一侧显示刷新视图，
 * 拉动距离交给 {@link DragListener#onPositionChanged}，拉过刷新距离后松手交给 {@link DragListener#onRangeChanged}，
 * 松手交给 {@link DragListener#onRelease}；翻到某页交给 {@link DragListener#onReachNearEnd}。
 * 方向：1 拉过首页（左侧），16 拉过末页（右侧）。
 */
public class StretchPager extends ViewPager {

    public static final int STRETCH_LEFT = 1;
    public static final int STRETCH_RIGHT = 16;

    /**
     * Bit mask of STRETCH_LEFT and STRETCH_RIGHT. 0, the default, disables stretching, and 17
     * allows both sides.
     */
    public int stretchModel;
    public View leftRefreshView;
    public View rightRefreshView;
    public DragListener stretchListener;
    /**
     * 64 dp in pixels. At density 3.0, for example, a refresh needs 192 px of stretchDistance.
     */
    public final int refreshDistance;
    public final int touchSlop;
    public float downX;
    public float lastX;
    // 0：未拉动，否则为拉动方向
    public int stretchDirection;
    /**
     * The accumulated pull in pixels, counting half the finger travel. It is never negative.
     */
    public int stretchDistance;

    public StretchPager(Context context) {
        this(context, null);
    }

    public StretchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Every page selection, whether by drag or by code, is forwarded with its position to
        // onReachNearEnd.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (stretchListener != null) {
                    stretchListener.onReachNearEnd(position);
                }
            }
        });
    }

    public void setRefreshView(View leftView, View rightView) {
        this.leftRefreshView = leftView;
        this.rightRefreshView = rightView;
    }

    public void setStretchModel(int stretchModel) {
        this.stretchModel = stretchModel;
    }

    public void setOnStretchListener(DragListener listener) {
        this.stretchListener = listener;
    }

    public final boolean canStretch(int direction) {
        // For example, with stretchModel 16 a left stretch fails the mask test, because 1 & 16 is
        // 0.
        if ((stretchModel & direction) == 0 || getAdapter() == null) {
            return false;
        }
        // Pulling past the last page requires that the pager cannot scroll further right. Pulling
        // past the first page requires that it cannot scroll further left.
        return direction == STRETCH_RIGHT ? !canScrollHorizontally(1) : !canScrollHorizontally(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // DOWN clears any earlier stretch. downX then anchors the slop test for the whole
            // gesture.
            downX = lastX = ev.getX();
            stretchDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && stretchDirection == 0) {
            float dx = ev.getX() - downX;
            // A finger moving left (dx < 0) drags content away from the right edge, so it is a
            // candidate for STRETCH_RIGHT.
            int direction = dx < 0 ? STRETCH_RIGHT : STRETCH_LEFT;
            if (Math.abs(dx) > touchSlop && canStretch(direction)) {
                startStretch(direction, ev.getX());
                // Returning true takes the rest of the gesture away from the children, and later
                // events arrive in onTouchEvent.
                return true;
            }
        }
        // While stretching, every event is intercepted. Otherwise ViewPager's own paging logic
        // decides.
        return stretchDirection != 0 || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Repeats the detection from onInterceptTouchEvent. When no child consumed DOWN, later
        // MOVE events come here without passing through interception.
        if (stretchDirection == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            int direction = dx < 0 ? STRETCH_RIGHT : STRETCH_LEFT;
            if (Math.abs(dx) > touchSlop && canStretch(direction)) {
                startStretch(direction, ev.getX());
            }
        }
        if (stretchDirection == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // delta is positive while the finger moves further toward the pulled-out side. For
                // example, when stretching right, moving from x=500 to x=440 gives delta 60 and
                // adds 30 px.
                float delta = stretchDirection == STRETCH_RIGHT ? lastX - ev.getX() : ev.getX() - lastX;
                lastX = ev.getX();
                // Only half the finger travel is added. The clamp at 0 stops the pull from going
                // negative, but stretch mode lasts until UP or CANCEL.
                stretchDistance = Math.max(0, stretchDistance + (int) (delta / 2));
                invalidate();
                if (stretchListener != null) {
                    stretchListener.onPositionChanged(stretchDirection, stretchDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = stretchDirection;
                // A refresh needs both a distance of at least refreshDistance and a real UP. A
                // CANCEL only releases.
                boolean refresh = stretchDistance >= refreshDistance && ev.getActionMasked() == MotionEvent.ACTION_UP;
                // State is cleared before the callbacks run, so the next draw is unshifted and a
                // new gesture starts clean.
                stretchDirection = 0;
                stretchDistance = 0;
                invalidate();
                if (stretchListener != null) {
                    if (refresh) {
                        // The listener receives refreshDistance, not the distance actually pulled.
                        stretchListener.onRangeChanged(direction, refreshDistance);
                    }
                    stretchListener.onRelease(direction);
                }
                return true;
            default:
                return true;
        }
    }

    public final void startStretch(int direction, float x) {
        stretchDirection = direction;
        stretchDistance = 0;
        lastX = x;
        // Stops ancestors from intercepting the rest of this gesture. ViewGroup clears this flag
        // again at the end of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // When idle or at zero distance, the pager draws normally with no shift.
        if (stretchDirection == 0 || stretchDistance == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Pages shift left for STRETCH_RIGHT, uncovering the right edge, and shift right for
        // STRETCH_LEFT.
        int offset = stretchDirection == STRETCH_RIGHT ? -stretchDistance : stretchDistance;
        canvas.save();
        canvas.translate(offset, 0);
        super.dispatchDraw(canvas);
        canvas.restore();
        View refreshView = stretchDirection == STRETCH_RIGHT ? rightRefreshView : leftRefreshView;
        if (refreshView != null) {
            // The refresh view is measured and laid out on every frame to exactly stretchDistance
            // wide and the pager's height.
            refreshView.measure(MeasureSpec.makeMeasureSpec(stretchDistance, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            refreshView.layout(0, 0, stretchDistance, getHeight());
            canvas.save();
            // ViewPager scrolls its content, so getScrollX moves the drawing into the visible
            // area. For example, with width 1080 and distance 100, the right view starts 980 px
            // into the visible area.
            canvas.translate(getScrollX() + (stretchDirection == STRETCH_RIGHT ? getWidth() - stretchDistance : 0), 0);
            refreshView.draw(canvas);
            canvas.restore();
        }
    }
}
