package com.amlzq.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * Taps closer together than this count as one double tap.
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long sLastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * Set while the tap that was let through is still being handled on the main thread.
     */
    private static boolean sHandlingClick;

    /**
     * Called at the start of a click handler; the handler returns when this is true.
     * A tap less than 500 ms after the last one let through is a double tap. Asking again while the
     * same tap is still being handled (nested checks in one handler) answers false, and so does a
     * call at the same uptime millisecond as the last tap let through.
     *
     * @return true when the tap should be ignored
     */
    public static boolean isFastDoubleClick() {
        if (sHandlingClick) {
            return false;
        }
        long time = SystemClock.uptimeMillis();
        long delta = time - sLastClickTime;
        if (0 < delta && delta < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = time;
        sHandlingClick = true;
        // Runs once the main thread has finished handling the current tap.
        new Handler(Looper.getMainLooper()).post(() -> sHandlingClick = false);
        return false;
    }

}
