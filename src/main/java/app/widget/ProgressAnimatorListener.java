/*
 * Keeps a circle progress view's animating flag in step with an Animator: the flag is set to true
 * when the animation starts and false when it ends.
 */
package app.widget;

import android.animation.Animator;

import com.zenvivo.velvenor.customview.CirCleProgressView;

public class ProgressAnimatorListener implements Animator.AnimatorListener {

    public final CirCleProgressView progressView;

    public ProgressAnimatorListener(CirCleProgressView circleProgressView) {
        this.progressView = circleProgressView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CirCleProgressView.setAnimating(progressView, false);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        CirCleProgressView.setAnimating(progressView, true);
    }

    /**
     * Nothing is needed here, since Android calls onAnimationEnd after onAnimationCancel, so a
     * cancelled animation still clears the flag.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
