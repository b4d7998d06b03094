/*
 * Mirrors activity lifetimes into ActivityStack. Creation pushes the activity through the
 * singleton, destruction removes it from the static list, and the other lifecycle events do
 * nothing.
 */
package shared.modules.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.screen.ActivityStack;

/**
 * Keeps {@link ActivityStack} current: an activity is pushed when it is created and removed when destroyed.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public final Application application;

    public ActivityLifecycleListener(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity recreated after a configuration change is a new object and is pushed again,
        // while the old object leaves through onActivityDestroyed.
        ActivityStack.getInstance().pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Without this removal, destroyed activities would stay in the stack and remain
        // referenced.
        ActivityStack.activityStack.remove(activity);
    }
}
