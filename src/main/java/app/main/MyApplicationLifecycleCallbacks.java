/*
 * Tracks activities for the application. Each created activity is added to
 * MyApplication.activityList and removed when destroyed. A started-activity count goes up a second
 * after each start and down on each stop.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenvivo.velvenor.MyApplication;

public class MyApplicationLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public final MyApplication application;

    public MyApplicationLifecycleCallbacks(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MyApplication.activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The increment is posted on the decor view with a 1000 ms delay, while onActivityStopped
        // decrements at once, so for an activity stopped within that second the decrement runs
        // before its increment.
        activity.getWindow().getDecorView().postDelayed(() -> {
            MyApplication.incrementActivityCount(application);
        }, 1000);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        MyApplication.decrementActivityCount(application);
        MyApplication.getActivityCount(application);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (null == MyApplication.activityList && MyApplication.activityList.isEmpty()) {
            return;
        }

        if (MyApplication.activityList.contains(activity)) {
            MyApplication.activityList.remove(activity);
        }
    }
}
