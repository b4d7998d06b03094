/*
 * String checks built on TextUtils, plus a shared HH:mm formatter and a list of domain suffixes.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class StringUtil {

    public final static String[] topLevelDomains =
            {"top", "com.cn", "com", "net", "cn", "cc", "gov", "cn", "hk"};
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Besides null and empty text, whitespace-only text and the literal word null in any letter
     * case count as blank, e.g. " Null ".
     */
    public static boolean isBlankOrNull(String text) {
        return TextUtils.isEmpty(text) || text.trim().length() == 0 || text.trim().equalsIgnoreCase("null");
    }

    public static boolean notEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean notBlank(String text) {
        return !isBlankOrNull(text);
    }

}
