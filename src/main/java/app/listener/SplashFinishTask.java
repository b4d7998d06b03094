/*
 * Runnable that ends the splash screen by calling SplashActivity.finishSplash on the held
 * activity.
 */
package app.listener;

import com.zenvivo.velvenor.activity.SplashActivity;

/**
 * 开屏页结束任务
 */
public final class SplashFinishTask implements Runnable {
    public final SplashActivity splashActivity;

    public SplashFinishTask(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public final void run() {
        SplashActivity.finishSplash(splashActivity);
    }
}
