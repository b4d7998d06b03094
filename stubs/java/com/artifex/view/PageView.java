/*
 * Stand-in for the MuPDF viewer's PageView (com.artifex.view, of the app's MuPDF fork, not served): shows
 * the page that MuPDFCore renders, fitted into the view and centred, with highlight boxes given in page
 * points drawn over it. toPageX and toPageY turn a point of the reader view (this view's parent) into page points.
 */
package com.artifex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.artifex.mupdflib.Hit;
import com.artifex.mupdflib.MuPDFCore;

public class PageView extends View {
    protected final MuPDFCore core;
    private int page;
    private PointF size;
    private Bitmap bitmap;
    private RectF[] highlightBoxes;
    private final Paint highlightPaint = new Paint();

    public PageView(Context context, MuPDFCore core) {
        super(context);
        this.core = core;
        highlightPaint.setColor(0x663F88F5);
    }

    public void setPage(int page) {
        this.page = page;
        size = core.getPageSize(page);
        bitmap = null;
        invalidate();
    }

    public int getPage() {
        return page;
    }

    public void setHighlightBoxes(RectF[] boxes) {
        highlightBoxes = boxes;
        invalidate();
    }

    /** What a tap at (x, y) of the reader view strikes on this page. */
    public Hit passClickEvent(float x, float y) {
        if (highlightBoxes != null) {
            for (RectF box : highlightBoxes) {
                if (box != null && box.contains(toPageX(x), toPageY(y))) {
                    return Hit.Highlight;
                }
            }
        }
        return Hit.Nothing;
    }

    /** The page x, in points, of an x of the reader view. */
    public float toPageX(float x) {
        return (x - getLeft() - offset(getWidth(), size == null ? 0 : size.x)) / scale();
    }

    /** The page y, in points, of a y of the reader view. */
    public float toPageY(float y) {
        return (y - getTop() - offset(getHeight(), size == null ? 0 : size.y)) / scale();
    }

    private float scale() {
        if (size == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min(getWidth() / size.x, getHeight() / size.y);
    }

    private float offset(int viewLength, float pageLength) {
        return viewLength == 0 ? 0 : (viewLength - pageLength * scale()) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (size == null) {
            return;
        }
        float scale = scale();
        if (bitmap == null) {
            bitmap = core.drawPage(page, scale);
        }
        canvas.save();
        canvas.translate(offset(getWidth(), size.x), offset(getHeight(), size.y));
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.scale(scale, scale);
        if (highlightBoxes != null) {
            for (RectF box : highlightBoxes) {
                if (box != null) {
                    canvas.drawRect(box, highlightPaint);
                }
            }
        }
        canvas.restore();
    }
}
