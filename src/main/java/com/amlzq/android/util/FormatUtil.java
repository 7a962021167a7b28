package com.amlzq.android.util;

import java.util.Locale;

/**
 * Numbers as text: sizes, speeds, percentages.
 */
public class FormatUtil {

    private static final float KB = 1024f;
    private static final float MB = 1024f * 1024f;

    /**
     * @param bytes a size in bytes
     * @return such as "12.34MB", "5.67KB" or "89B"
     */
    public static String getMKBStr(float bytes) {
        if (bytes >= MB) {
            return String.format(Locale.US, "%.2fMB", bytes / MB);
        } else if (bytes >= KB) {
            return String.format(Locale.US, "%.2fKB", bytes / KB);
        }
        return String.format(Locale.US, "%.0fB", bytes);
    }

    /**
     * @param ratio a part of the whole, 0 to 1
     * @return the percentage with 2 decimals, such as "45.67%"
     */
    public static String getPercent2(float ratio) {
        return String.format(Locale.US, "%.2f%%", ratio * 100);
    }

    /**
     * @param kbPerSecond a speed in KB/s, as FileDownloader's BaseDownloadTask.getSpeed() gives it
     * @return such as "512KB/s" or "1.50MB/s"
     */
    public static String getSpeedStr(int kbPerSecond) {
        if (kbPerSecond >= KB) {
            return String.format(Locale.US, "%.2fMB/s", kbPerSecond / KB);
        }
        return kbPerSecond + "KB/s";
    }
}
