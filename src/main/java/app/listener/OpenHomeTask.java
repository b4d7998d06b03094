/*
 * Shared Runnable, reached through INSTANCE, that sends the home-page open analytics event each
 * time it runs.
 */
package app.listener;

import app.analytics.Analytics;

/**
 * 上报首页打开事件
 */
public final class OpenHomeTask implements Runnable {
    public static final OpenHomeTask INSTANCE = new OpenHomeTask();

    @Override
    public final void run() {
        Analytics.INSTANCE.trackEvent("cmtt_shouye.open.show");
    }
}
