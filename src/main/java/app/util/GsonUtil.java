/*
 * Parses JSON into a given class with one shared Gson instance. Null or empty input throws
 * NullPointerException before parsing; malformed JSON is logged and yields null.
 */
package app.util;

import app.screen.log.DebugLog;

import com.google.gson.Gson;

public class GsonUtil {

    public static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        checkParam(json);
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            DebugLog.error("GsonUtil", "fromJson: " + e);
            return null;
        }
    }


    public static void checkParam(String json) {
        if (json == null || "".equals(json)) {
            throw new NullPointerException("input is null");
        }
    }

}
