/*
 * Queues runnables onto the main looper through one shared Handler, so work posted from any thread
 * runs on the main thread.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * FileName: MainThreadPoster
 */

 public class MainThreadPoster {


    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }



}
