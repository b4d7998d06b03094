/*
 * Timer task that lowers the splash countdown by one on each run. When the count reaches zero or
 * below, it stops the timer and posts the activity's current position on the default event bus.
 */
package app.listener;

import app.state.PositionHolder;

import com.zenvivo.velvenor.activity.SplashActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.TimerTask;

/**
 * 开屏页倒计时任务
 */
public final class SplashCountdownTask extends TimerTask {
    public final SplashActivity splashActivity;

    public SplashCountdownTask(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void run() {
        // Decrement and check are separate calls on the activity's counter; starting from 3, the
        // third run brings it to 0 and triggers the post.
        SplashActivity.setCountdown(splashActivity, SplashActivity.getCountdown(splashActivity) - 1);
        if (SplashActivity.getCountdown(splashActivity) <= 0) {
            SplashActivity.getCountdownTimer(splashActivity).cancel();
            EventBus.getDefault().post(new PositionHolder(SplashActivity.getPosition(splashActivity)));
        }
    }
}
