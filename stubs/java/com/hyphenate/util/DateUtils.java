// Stand-in for the Hyphenate IM SDK's DateUtils: the short time shown beside a message, in Chinese
// ("14:05", "昨天 14:05", "3月8日 14:05", "2019年3月8日 14:05").
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The time alone for today, with "昨天" for yesterday, the month and day for earlier this
     * year, the full date before that.
     */
    public static String getTimestampString(Date messageDate) {
        Calendar message = Calendar.getInstance();
        message.setTime(messageDate);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String pattern;
        if (isSameDay(message, now)) {
            pattern = "HH:mm";
        } else if (isSameDay(message, yesterday)) {
            pattern = "昨天 HH:mm";
        } else if (message.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = "M月d日 HH:mm";
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
