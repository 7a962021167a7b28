package com.amlzq.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times. The server's times are Unix seconds.
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * @return the current Unix time in seconds, as text
     */
    public static String getSecondTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * @param unixSeconds Unix seconds as text, such as "1498653136"
     * @return that time as "yyyy-MM-dd HH:mm" in the device's time zone
     */
    public static String Unix2Date(String unixSeconds) {
        long millis = Long.parseLong(unixSeconds) * 1000;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A time as a person reads it, relative to now: 刚刚, N分钟前, N小时前, N天前 (under 30
     * days), then the date "yyyy-MM-dd".
     *
     * @param millis the time in milliseconds
     */
    public static String getTimeShowString(long millis) {
        long elapsed = System.currentTimeMillis() - millis;
        if (elapsed < MINUTE) {
            return "刚刚";
        } else if (elapsed < HOUR) {
            return elapsed / MINUTE + "分钟前";
        } else if (elapsed < DAY) {
            return elapsed / HOUR + "小时前";
        } else if (elapsed < 30 * DAY) {
            return elapsed / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
