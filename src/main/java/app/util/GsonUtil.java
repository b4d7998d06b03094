package app.util;

import app.screen.log.DebugLog;

import b.e.b.j;

public class GsonUtil {

    public static final j gson = new j();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        checkParam(json);
        try {
            return gson.c(json, classOfT);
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
