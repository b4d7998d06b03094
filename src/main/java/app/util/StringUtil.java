package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class StringUtil {

    public final static String[] topLevelDomains =
            {"top", "com.cn", "com", "net", "cn", "cc", "gov", "cn", "hk"};
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static boolean isEmpty(String xx) {
        return TextUtils.isEmpty(xx);
    }

    public static boolean isBlankOrNull(String xx) {
        return TextUtils.isEmpty(xx) || xx.trim().length() == 0 || xx.trim().equalsIgnoreCase("null");
    }

    public static boolean notEmpty(String xx) {
        return !isEmpty(xx);
    }

    public static boolean notBlank(String xx) {
        return !isBlankOrNull(xx);
    }

}
