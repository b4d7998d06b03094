package com.zenvivo.velvenor;

import android.app.Activity;

import com.zenvivo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.main.MyApplicationLifecycleCallbacks;
import app.network.EnvironmentConfig;
import app.storage.KvStore;
import app.velvenor.SynthesisManager;

/**
 * FileName: MyApplication
 */
public class MyApplication extends BaseApplication {

    public static MyApplication instance;

    public static List<Activity> activityList = new ArrayList<>();

    public int activityCount;

    public static MyApplication getInstance() {
        return instance;
    }

    public static void incrementActivityCount(MyApplication application) {
        application.activityCount++;
    }

    public static void decrementActivityCount(MyApplication application) {
        application.activityCount--;
    }

    public static int getActivityCount(MyApplication application) {
        return application.activityCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new MyApplicationLifecycleCallbacks(this));
        KvStore.init(this);
        EnvironmentConfig.getInstance().init(this);
        SynthesisManager.getInstance().initAssets(this);
    }
}
