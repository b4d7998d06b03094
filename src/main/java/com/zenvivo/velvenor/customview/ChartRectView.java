/*
 * Draws four small rounded bars along the bottom of the view whose heights follow a single level
 * value; setLevel stores the value and invalidates, and onDraw recomputes every bar from it on
 * each pass.
 */
package com.zenvivo.velvenor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvivo.velvenor.R;

public class ChartRectView extends View {

    /**
     * Read by onDraw on every redraw; setLevel is the path that also schedules that redraw.
     */
    public volatile float level = 0.0f;
    public RectF barRect;
    public Paint paint;
    public float cornerRadius;
    public float barMargin;
    public float barSpacing;
    public float bottomMargin;
    public float maxBarHeight;

    public ChartRectView(Context context) {
        super(context);
        init(context);
    }

    public final float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * All sizes are converted from dp so the bars keep the same physical size across screen
     * densities.
     */
    public final void init(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.blue));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        barRect = new RectF();
        cornerRadius = dpToPx(context, 2.5f);
        barSpacing = dpToPx(context, 2.5f);
        barMargin = dpToPx(context, 2f);
        bottomMargin = dpToPx(context, 3);
        maxBarHeight = dpToPx(context, 15);
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < 4; i++) {
            float height = 0;
            if (i == 0) {
                // Each bar peaks where level equals its own offset (0.4, 0.7, 0.9, 0.6) and
                // shrinks linearly with distance from it; for example level 0.4 gives bar 0 its
                // full maxBarHeight and bar 1 seven tenths of it.
                height = maxBarHeight * (1 - Math.abs(level - 0.4f));
            } else if (i == 1) {
                height = maxBarHeight * (1 - Math.abs(level - 0.7f));
            } else if (i == 2) {
                height = maxBarHeight * (1 - Math.abs(level - 0.9f));

            } else if (i == 3) {
                height = maxBarHeight * (1 - Math.abs(level - 0.6f));
            }

            float bottom = canvas.getHeight() - bottomMargin;
            // Left edge is (i+1)*barMargin + i*barSpacing and right edge is
            // (i+1)*(barMargin+barSpacing), so each bar is barSpacing wide with a barMargin gap
            // before it; for i = 0 that spans 2dp to 4.5dp.
            barRect.set(((i + 1) * barMargin) + (i * (barSpacing)),
                    bottom - height,
                    (i + 1) * (barMargin + barSpacing),
                    bottom);

            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
        }
    }

    public void setLevel(float level) {
        this.level = level;
        this.invalidate();
    }

    public ChartRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
