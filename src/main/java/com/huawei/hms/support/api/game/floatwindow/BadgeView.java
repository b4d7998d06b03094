/*
 * A TextView drawn as a red-dot badge that can be laid over the top-right corner of another view.
 * init applies size, margins and background, setTargetView wraps the target in a new FrameLayout
 * so the badge sits on top of it, and the remaining setters adjust the text, gravity and margins
 * of the FrameLayout params.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.util.ResourceUtil;

public class BadgeView extends TextView {
    public BadgeView(Context context) {
        super(context, null, android.R.attr.textViewStyle);
    }

    /**
     * Set badgeParams.
     *
     * @param badgeParams BadgeParams
     */
    public void init(BadgeParams badgeParams) {
        // Params already of FrameLayout type are kept, so init does not overwrite placement set
        // earlier; otherwise BadgeParams supplies a dp-converted size with right and top gravity.
        if(!(getLayoutParams() instanceof FrameLayout.LayoutParams) && badgeParams != null) {
            setLayoutParams(badgeParams.createLayoutParams(getContext()));
        }
        setBackgroundResource(ResourceUtil.getDrawable("hms_game_buoy_red_dot"));
        setGravity(Gravity.CENTER);
        // Starts with empty text, leaving just the red dot.
        setBadgeCount("");
    }

    /**
     * Get Badge gravity.
     *
     * @return Drawable position
     */
    public int getBadgeGravity() {
        // Casts without checking, so this and setBadgeGravity need FrameLayout.LayoutParams to be
        // set first.
        return ((FrameLayout.LayoutParams) getLayoutParams()).gravity;
    }

    /**
     * Set Badge count.
     *
     * @param count Drawable count
     */
    public void setBadgeCount(String count) {
        setText(count);
    }

    /**
     * Set Badge gravity.
     *
     * @param gravity int
     */
    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.gravity = gravity;
        setLayoutParams(layoutParams);
    }

    /**
     * Set badgeParams.
     *
     * @param badgeParams BadgeParams
     */
    public void setBadgeLayoutParams(BadgeParams badgeParams) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Without existing params or BadgeParams nothing changes; only the four margins are
        // updated, never width or height.
        if(layoutParams == null || badgeParams == null) {
            return;
        }
        layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), (float) badgeParams.getRightMargin());
        layoutParams.leftMargin = DensityUtil.dpToPx(getContext(), (float) badgeParams.getLeftMargin());
        layoutParams.topMargin = DensityUtil.dpToPx(getContext(), (float) badgeParams.getTopMargin());
        layoutParams.bottomMargin = DensityUtil.dpToPx(getContext(), (float) badgeParams.getBottomMargin());
        setLayoutParams(layoutParams);
    }

    /**
     * Set the target view.
     *
     * @param target View
     */
    public void setTargetView(View target) {
        // Detaches the badge from any earlier parent first, so a null target simply removes it.
        if(getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if(target == null) {
            return;
        }

        // A target without a ViewGroup parent is left alone. Otherwise, for a target at index 2 of
        // a LinearLayout, a FrameLayout takes index 2 with the target's old params, the target
        // fills it via MATCH_PARENT, and the badge is added last so it draws above the target.
        if(target.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            int groupIndex = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
            badgeContainer.setLayoutParams(parentLayoutParams);
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parentContainer.addView(badgeContainer, groupIndex, parentLayoutParams);
            badgeContainer.addView(target);
            badgeContainer.addView(this);
        }
    }
}
