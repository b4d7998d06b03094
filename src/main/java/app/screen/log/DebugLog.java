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

    public static final void info(String funcName, String msg) {
        if (isDebug()) {
            Log.i("talk_point", funcName + "-->" + msg);
        }

    }

    public static final void error(String funcName, String msg) {
        if (isDebug()) {
            Log.e("talk_point", funcName + "-->" + msg);
        }

    }
}
