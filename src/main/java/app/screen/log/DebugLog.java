/*
 * Logs under one fixed Android tag and puts the caller's tag in front of the message, so info with
 * tag Net and message ok writes Net-->ok. Output is gated by DEBUG, which AppLog.init also sets.
 */
package app.screen.log;

import android.util.Log;

public class DebugLog {
    public static boolean DEBUG = false;

    public DebugLog() {
    }

    public static void init(boolean enable) {
        DEBUG = enable;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static final void info(String tag, String msg) {
        if (isDebug()) {
            Log.i("talk_point", tag + "-->" + msg);
        }

    }

    public static final void error(String tag, String msg) {
        if (isDebug()) {
            Log.e("talk_point", tag + "-->" + msg);
        }

    }
}
