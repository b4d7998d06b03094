/*
 * Formats epoch-millisecond times as text in the device's default time zone, including a relative
 * today or yesterday form and a date shifted by whole days. Each call builds its own
 * SimpleDateFormat.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * A negative time or an empty pattern returns an empty string instead of formatting.
     */
    public static final String formatTime(long time, String format) {
        if (time < 0 || TextUtils.isEmpty(format)) return "";
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    public static String getTodayDigits() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }

    /**
     * 日期以天为单位，最近两天日期名称替换：
     * 大于1：yyyy-MM-dd HH:mm
     * 等于1：昨天 HH:mm
     * 等于0：今天 HH:mm
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeDate(long timeInMilliSec) {
        StringBuilder builder = new StringBuilder();
        try {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(timeInMilliSec);
            // Both dates are cut to midnight by formatting and re-parsing them as yyyy-MM-dd, and
            // rounding the day difference absorbs 23- or 25-hour days. E.g. a time yesterday at
            // 21:05 gives interval 1 and the result "昨天 21:05". Future times give a negative
            // interval and only the HH:mm part; a parse failure is printed, and the method returns
            // whatever text was built so far.
            Date startDate = sdfDate.parse(sdfDate.format(date));
            Date endDate = sdfDate.parse(sdfDate.format(new Date()));
            long interval = Math.round((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000.0));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            if (interval > 1) {
                builder.append(sdfDate.format(date)).append(" ");
            } else if (interval == 1) {
                builder.append("昨天").append(" ");
            } else if (interval == 0) {
                builder.append("今天").append(" ");
            }
            builder.append(sdf.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    public static String formatShiftedDate(long timeInMilli, int days, String format) {
        Date date = new Date(timeInMilli);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar is lenient by default, so an out-of-range day rolls over: 30 January plus 3
        // days becomes 2 February, and negative days go back.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + days);
        date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

}
