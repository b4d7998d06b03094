package com.zenvivo.base;

import android.app.Application;

import shared.modules.base.ActivityLifecycleListener;

/**
 * description ： Application
 */
public class BaseApplication extends Application{
    public static boolean debugMode;
    public static Application application;

    public static boolean setDebugMode(boolean debugMode) {
        BaseApplication.debugMode = debugMode;
        return debugMode;
    }

    public final void init() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
    }

    @Override public void onCreate() {
        super.onCreate();
        application = this;
        init();
    }

    @Override public void onTerminate() {
        super.onTerminate();
    }
}
