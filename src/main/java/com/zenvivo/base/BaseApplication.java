/*
 * Keeps process-wide state: onCreate stores the Application in the static appContext and then
 * registers an ActivityLifecycleListener, and debugMode is a static flag changed through
 * setDebugMode.
 */
package com.zenvivo.base;

import android.app.Application;

import shared.modules.base.ActivityLifecycleListener;

/**
 * description ： Application
 */
public class BaseApplication extends Application{
    public static boolean debugMode;
    public static Application appContext;

    /**
     * Returns the value it was given, so the call can be used inside an expression.
     */
    public static boolean setDebugMode(boolean debugMode) {
        BaseApplication.debugMode = debugMode;
        return debugMode;
    }

    public final void init() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
    }

    @Override public void onCreate() {
        super.onCreate();
        // appContext stays null until this line runs, so static readers such as PushMessageCenter
        // depend on onCreate having run first.
        appContext = this;
        init();
    }

    @Override public void onTerminate() {
        super.onTerminate();
    }
}
