package com.huawei.hms.support.api.game.floatwindow;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Size and margins of a badge, in dp.
 */
public class BadgeParams {
    public int width;
    public int height;
    public int rightMargin;
    public int leftMargin;
    public int topMargin;
    public int bottomMargin;

    /**
     * Set badgeParams.
     *
     * @param width The width of Badge
     * @param height The height of Badge
     * @param rightMargin The rightMargin of Badge
     * @param leftMargin The leftMargin of Badge
     * @param topMargin The topMargin of Badge
     * @param bottomMargin The bottomMargin of Badge
     */
    public void set(int width, int height, int rightMargin, int leftMargin, int topMargin, int bottomMargin) {
        // The argument order is width, height, right, left, top, bottom, so right comes before
        // left.
        this.width = width;
        this.height = height;
        this.rightMargin = rightMargin;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    /**
     * Get the height of Badge
     *
     * @return The height of Badge
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get the rightMargin of Badge
     *
     * @return The rightMargin of Badge
     */
    public int getRightMargin() {
        return rightMargin;
    }

    /**
     * Get the leftMargin of Badge
     *
     * @return The leftMargin of Badge
     */
    public int getLeftMargin() {
        return leftMargin;
    }

    /**
     * Get the topMargin of Badge
     *
     * @return The topMargin of Badge
     */
    public int getTopMargin() {
        return topMargin;
    }

    /**
     * Get the bottomMargin of Badge
     *
     * @return The bottomMargin of Badge
     */
    public int getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Output badgeParams.
     *
     * @return String
     */
    @Override
    public String toString() {
        // Output format is fixed; the string has no closing bracket.
        return "FloatWindowBadgeParams"
                + "[width=" + width
                + ",height=" + height
                + ",rightMargin=" + rightMargin
                + ",leftMargin=" + leftMargin
                + ",topMargin=" + topMargin
                + ",bottomMargin=" + bottomMargin;
    }

    /**
     * Get the width of Badge
     *
     * @return The width of Badge
     */
    public int getWidth() {
        return width;
    }

    /**
     * Create badgeParams'LayoutParams.
     *
     * @param context The context of Activity
     * @return LayoutParams
     */
    public FrameLayout.LayoutParams createLayoutParams(Context context) {
        // The stored dp values become pixels for the given context. The badge is anchored to the
        // top-right corner of its FrameLayout.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, (float) getWidth()),
                        DensityUtil.dpToPx(context, (float) getHeight()),
                        Gravity.RIGHT | Gravity.TOP);
        params.rightMargin = DensityUtil.dpToPx(context, (float) getRightMargin());
        params.leftMargin = DensityUtil.dpToPx(context, (float) getLeftMargin());
        params.topMargin = DensityUtil.dpToPx(context, (float) getTopMargin());
        params.bottomMargin = DensityUtil.dpToPx(context, (float) getBottomMargin());
        return params;
    }
}
