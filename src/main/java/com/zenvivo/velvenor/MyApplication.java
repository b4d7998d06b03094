/*
 * Application entry point. onCreate stores this object as the static instance, registers the
 * activity lifecycle callbacks and initializes the app's services in a fixed order. activityCount
 * is a plain int changed by the static increment and decrement helpers, which are passed the
 * application explicitly.
 */
package com.zenvivo.velvenor;

import android.app.Activity;

import com.zenvivo.base.BaseApplication;
import com.zenvivo.velvenor.push.PushListener;

import java.util.ArrayList;
import java.util.List;

import app.config.DebugConfig;
import app.main.MyApplicationLifecycleCallbacks;
import app.network.EnvironmentConfig;
import app.storage.KvStore;
import app.update.DeviceInfoUtils;
import app.velvenor.ConfigManager;
import app.velvenor.ModelCacheStore;
import app.velvenor.SynthesisManager;
import push.core.PushManager;
import push.core.PushWorker;
import push.core.ServerConfig;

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
        // KvStore.init must stay ahead of DeviceInfoUtils.getDeviceId below, which reads and
        // writes KvStore.
        KvStore.init(this);
        EnvironmentConfig.getInstance().init(this);
        // The second argument is true exactly when DebugConfig.isDebug() returns false. The device
        // id passed here is created and saved on the first launch.
        PushManager.getInstance().init(new PushListener(this), !DebugConfig.isDebug(), new ServerConfig(getPackageName()),
                DeviceInfoUtils.getDeviceId(this), new PushWorker(this));
        SynthesisManager.getInstance().initAssets(this);
        ConfigManager.getInstance().loadConfigs();
        ModelCacheStore.getInstance().clearExpiredCache();
    }
}
