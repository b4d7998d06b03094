/*
 * Draws a ring progress indicator: a full background circle plus a clockwise arc from the top that
 * sweeps mValue out of maxValue. Construction reads colours, range, starting value, cap style and
 * stroke width from attributes and builds the paints from them. setProgress validates a value and
 * either redraws at once or starts a ValueAnimator whose duration scales with the distance moved,
 * passing this view to both listeners. onDraw relies on the center and radius that onMeasure
 * computes.
 */
package com.zenvivo.velvenor.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.widget.ProgressAnimatorListener;
import app.widget.ProgressUpdateListener;

import com.zenvivo.velvenor.R;

public class CirCleProgressView extends View {
    public static int DEFAULT_PROGRESS_COLOR = R.color.circle_progress;
    public static int DEFAULT_BACKGROUND_COLOR = R.color.circle_progress_bg;
    public static int DEFAULT_STROKE_WIDTH = 8;
    /**
     * Milliseconds that an animation across the whole range from 0 to maxValue takes; shorter
     * moves get a proportional share.
     */
    public static int TOTAL_DURATION = 2000;
    public int contentWidth;
    public int contentHeight;
    public int mValue;
    public int maxValue;
    public int backgroundColor;
    public int progressColor;
    public boolean roundCap;
    public ValueAnimator animator;
    public Point center;
    public int radius;
    public int strokeWidth;
    public Paint progressPaint;
    public Paint backgroundPaint;
    public Context mContext;
    public RectF arcRect;
    public boolean animating = false;

    public CirCleProgressView(Context context) {
        super(context);
        arcRect = new RectF();
        initAttributes(context, null);
    }

    public CirCleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcRect = new RectF();
        initAttributes(context, attrs);
    }

    public CirCleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcRect = new RectF();
        initAttributes(context, attrs);
    }

    /**
     * Must follow initAttributes, since the paints copy colour, stroke width and cap once and
     * later field changes do not reach them.
     */
    public final void initPaints() {
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        if (roundCap) {
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        mContext = context;
        // obtainStyledAttributes accepts the null attrs passed by the one-argument constructor,
        // and every value below then takes its default.
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.CirCleProgressView);
        progressColor = attributes.getColor(R.styleable.CirCleProgressView_circle_progress_color, getResources().getColor(DEFAULT_PROGRESS_COLOR));
        backgroundColor = attributes.getColor(R.styleable.CirCleProgressView_circle_bg_color, getResources().getColor(DEFAULT_BACKGROUND_COLOR));
        maxValue = attributes.getInt(R.styleable.CirCleProgressView_circle_max, 100);
        mValue = attributes.getInt(R.styleable.CirCleProgressView_circle_value, 0);
        roundCap = attributes.getBoolean(R.styleable.CirCleProgressView_circle_round_cap, false);
        strokeWidth = attributes.getDimensionPixelSize(R.styleable.CirCleProgressView_circle_stroke_width, DEFAULT_STROKE_WIDTH);
        attributes.recycle();

        initPaints();
        // The attribute value is already in mValue, so this animates from that value to itself
        // with a computed duration of zero.
        setProgress(mValue);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getProgress() {
        return mValue;
    }

    public void setMaxValue(int max) {
        maxValue = max;
    }


    public void setProgress(int value) {
        setProgress(value, true);
    }

    public void setProgress(int value, boolean animation) {
        // Out-of-range values are ignored silently, leaving the current progress and any running
        // animation untouched.
        if (value > maxValue || value < 0)
            return;

        if (animating) {
            animating = false;
            animator.cancel();
        }

        int oldValue = mValue;
        mValue = value;
        if (animation) {
            animateProgress(oldValue, mValue);
        } else {
            invalidate();
        }
    }

    public final void animateProgress(int oldValue, int newValue) {
        animator = ValueAnimator.ofInt(oldValue, newValue);
        // Duration is proportional to the share of the range covered: with maxValue 100, moving
        // from 20 to 70 gives 2000 * 50 / 100 = 1000 ms, and abs keeps it positive when moving
        // down.
        int duration = Math.abs(TOTAL_DURATION * (newValue - oldValue) / maxValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ProgressUpdateListener(this));
        animator.addListener(new ProgressAnimatorListener(this));
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        arcRect.left = center.x - radius;
        arcRect.right = center.x + radius;
        arcRect.top = center.y - radius;
        arcRect.bottom = center.y + radius;

        canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);
        // The sweep starts at 270 degrees, the top of the circle, and goes clockwise; integer
        // arithmetic truncates, so 33 of 100 gives 11880 / 100 = 118 degrees.
        canvas.drawArc(arcRect, 270, mValue * 360 / maxValue, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the arc path, so subtracting one stroke width keeps half a
        // stroke on each side inside the content box; a 200 px square with stroke 8 gives radius
        // 96.
        radius = (Math.min(contentWidth, contentHeight) - strokeWidth) / 2;
        center = new Point(getPaddingLeft() + contentWidth / 2, getPaddingTop() + contentHeight / 2);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    // Accessors used by the animator listeners.
    public static boolean setAnimating(CirCleProgressView view, boolean animating) {
        view.animating = animating;
        return animating;
    }

    /**
     * Writes mValue without the range check or redraw that setProgress performs, and returns the
     * value written.
     */
    public static int setProgressValue(CirCleProgressView view, int progressValue) {
        view.mValue = progressValue;
        return progressValue;
    }
}
