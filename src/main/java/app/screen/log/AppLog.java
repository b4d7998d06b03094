/*
 * Wraps android.util.Log with tagged debug, error and info calls and appends the calling file,
 * line and method to each message. A message is dropped when it is null or when logging is off.
 * One global flag set by init gates every tag, and init switches DebugLog with it.
 */
package app.screen.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: AppLog
 */

public class AppLog {

    public static final List<String> enabled = new ArrayList();
    public static boolean logEnabled = false;


    public AppLog() {
    }

    public static void init(boolean enable) {
        logEnabled = enable;
        DebugLog.init(enable);
    }

    public static boolean isEnabled(String tag) {
        return logEnabled;
    }

    public static void debug(String msg) {
        debug("RECORD_APP", msg);
    }

    public static void debug(String tag, String msg) {
        if (msg != null) {
            if (isEnabled(tag)) {
                Log.d(tag, msg + getCallerInfo());
            }

        }
    }

    public static void error(String msg) {
        error("RECORD_APP", msg);
    }

    public static void error(String tag, String msg) {
        if (msg != null) {
            if (isEnabled(tag)) {
                Log.e(tag, msg + getCallerInfo());
            }

        }
    }

    public static void info(String msg) {
        info("RECORD_APP", msg);
    }

    public static void info(String tag, String msg) {
        if (msg != null) {
            if (isEnabled(tag)) {
                Log.i(tag, msg + getCallerInfo());
            }
        }
    }

    /**
     * Frame 0 is this method, so its file name identifies AppLog. The scan stops at the first of
     * frames 2 to 4 that comes from another file. For debug(msg), frames 1 and 2 are the two debug
     * overloads and frame 3 is the real caller. If all three frames are in AppLog, frame 4 is
     * used. An exception, such as one from a short stack, leaves an empty or partial string.
     */
    public static String getCallerInfo() {
        StringBuilder sb = new StringBuilder();

        try {
            StackTraceElement[] stackArray = (new Exception()).getStackTrace();
            String fileName = stackArray[0].getFileName();
            StackTraceElement selected = null;

            for(int i = 2; i < 5; ++i) {
                selected = stackArray[i];
                if (!fileName.equals(selected.getFileName())) {
                    break;
                }
            }

            sb.append("\nF -> ");
            sb.append(selected.getFileName());
            sb.append("\tL -> ");
            sb.append(selected.getLineNumber());
            sb.append("\tM -> ");
            sb.append(selected.getMethodName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

}
