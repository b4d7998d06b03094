/*
 * Pushes each animated value into a circle progress view and asks the view to redraw.
 */
package app.widget;

import android.animation.ValueAnimator;

import com.zenvivo.velvenor.customview.CirCleProgressView;

/**
 * 动画每帧更新转圈进度
 */
public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final CirCleProgressView progressView;

    public ProgressUpdateListener(CirCleProgressView circleProgressView) {
        this.progressView = circleProgressView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Integer values, such as one from
        // ValueAnimator.ofInt; Float values would throw ClassCastException.
        int val = (Integer) animation.getAnimatedValue();
        CirCleProgressView.setProgressValue(progressView, val);
        // invalidate schedules a redraw so the new progress value appears on screen.
        progressView.invalidate();
    }

}
