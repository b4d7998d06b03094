/*
 * Receives the splash screen's book list response and passes the data to the splash activity only
 * when the response reports success; errors are only logged.
 */
package app.listener;

import app.network.ErrorObserver;
import app.net.http.ErrorMsg;
import app.screen.log.AppLog;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.activity.SplashActivity;
import com.zenvivo.velvenor.entity.book.BookDemo;

import java.util.List;

/**
 * 开屏页书籍列表观察者
 */
public final class SplashBookObserver extends ErrorObserver {
    public final SplashActivity splashActivity;

    public SplashBookObserver(SplashActivity activity) {
        this.splashActivity = activity;
    }

    public void onNext(NetData<List<BookDemo>> data) {
        // Exceptions while checking or storing the data, including those from a null response, are
        // printed and not rethrown.
        try {
            if (data.isSuccess()) {
                SplashActivity.setBookDemos(splashActivity, data.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The untyped callback casts to NetData and forwards the value, so a value of another type
     * throws ClassCastException here, outside the try.
     */
    @Override
    public void onNext(Object o) {
        onNext((NetData) o);
    }

    @Override
    public void logError(ErrorMsg msg) {
        AppLog.debug("ErrorMsg=" + msg);
    }
}
