/*
 * Singleton that reports event ids to MobclickAgent.onEvent with BaseApplication.appContext;
 * track, onEvent and trackPage only delegate to trackEvent, so a page name is reported as an
 * ordinary event id.
 */
package app.analytics;

import com.umeng.analytics.MobclickAgent;
import com.zenvivo.base.BaseApplication;

/**
 * FileName: Analytics
 * 事件统计，交给友盟
 */
public final class Analytics {

    public static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public void trackEvent(String eventId) {
        MobclickAgent.onEvent(BaseApplication.appContext, eventId);
    }

    public void track(String eventId) {
        trackEvent(eventId);
    }

    public void onEvent(String eventId) {
        trackEvent(eventId);
    }

    public void trackPage(String page) {
        trackEvent(page);
    }
}
