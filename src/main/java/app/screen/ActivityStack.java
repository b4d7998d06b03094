/*
 * Keeps a process-wide stack of activities so the app can reach the top one or close them all. The
 * stack is a static field, and instance, getInstance, getSharedInstance and Companion.getInstance
 * all return the same object built by the nested Holder. Activities enter through pushActivity and
 * leave through finishActivity or finishAllActivities.
 */
package app.screen;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Stack;

/**
 * FileName: ActivityStack
 */

public final class ActivityStack {
    public static final Companion Companion = new Companion();
    public static final Stack<Activity> activityStack = new Stack<>();
    public static final ActivityStack instance = Holder.INSTANCE.getHolder();

    private static final class Holder{
        public static final Holder INSTANCE = new Holder();

        public static final ActivityStack sharedInstance = new ActivityStack();

        public ActivityStack getHolder(){
            return sharedInstance;
        }
    }

    public static final class Companion{
        public Companion(){}

        public ActivityStack getInstance(){
            return ActivityStack.getSharedInstance();
        }

    }

    public static ActivityStack getSharedInstance(){
        return instance;
    }

    public static ActivityStack getInstance(){
        return instance;
    }



    //关闭所有的activity
    public void finishAll(){
        finishAllActivities();
    }

    //获取当前的activity
    public Activity currentActivity(){
        if (activityStack.empty()) {
            return null;
        }
        // lastElement is the top of the stack, the most recently pushed activity; the empty check
        // returns null instead of letting lastElement throw.
        return activityStack.lastElement();
    }


    public void finishAllActivities(){
        for (Activity ac : activityStack){
            if (ac != null){
                ac.finish();
            }
        }
        // The stack is cleared after the loop rather than inside it, so it is not changed while
        // being iterated.
        activityStack.clear();
    }

    public void finishActivity(Activity activity){
        // Removes only the first matching entry, and the activity is finished even if it was never
        // pushed.
        activityStack.remove(activity);
        if (activity != null){
            activity.finish();
        }
    }

    public Activity pushActivity(@NonNull Activity activity){
        return activityStack.push(activity);
    }
}
