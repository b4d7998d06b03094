/*
 * Attaches a GlobalLayoutListener to an Activity's decor view and holds the state that listener
 * reads: the decor view, the callback listener and the last measured visible height. attach builds
 * a watcher and sets its listener in one call.
 */
package app.keyboard;

import android.app.Activity;
import android.view.View;

/**
 * 键盘显示隐藏监听器
 */

public class KeyboardWatcher {

    private KeyboardListener listener;

    //Activity最外层根View
    private View decorView;

    //上一次变化时View的高度(高度变化时,记得修改) 在GlobalLayoutListener change
    int previousHeight;


    public KeyboardWatcher(Activity activity){

        decorView=activity.getWindow().getDecorView();

        // The layout listener is registered before any listener can be set, so layout passes may
        // run with a null listener; GlobalLayoutListener checks for null before each callback.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));


    }


    public View getDecorView(){

        return decorView;
    }

    public KeyboardListener getListener() {
        return listener;
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    //回调接口
    public interface KeyboardListener{
        /**
         * Both callbacks receive a positive height difference, in pixels, that is greater than
         * 200.
         */
        void onKeyboardShown(int height);

        void onKeyboardHidden( int height);

    }


    /**
     * attach does not return the watcher; the registered layout listener keeps its own reference
     * to it.
     */
    public static void attach(Activity activity , KeyboardListener listener){

      KeyboardWatcher keyboardWatcher=new KeyboardWatcher(activity);

      keyboardWatcher.setListener(listener);

    }
}
