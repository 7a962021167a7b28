/*
 * Forwards messages to android.util.Log, turning any object into text with String.valueOf so that
 * null becomes "null", and uses the fixed TAG when no tag is passed.
 */
package com.amlzq.android.log;

/**
 * Wraps {@link android.util.Log}: a message of any type, under {@link #TAG} unless a tag is given.
 */
public class Log {

    /**
     * Tag for the overloads that take no tag argument.
     */
    public static final String TAG = "amlzq";

    public static void d(Object msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(Object msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        android.util.Log.w(tag, tr);
    }

    public static void e(Object msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        // A Throwable's message can be null; String.valueOf turns it into the text "null", and the
        // Throwable is still passed on for its stack trace.
        android.util.Log.e(tag, String.valueOf(tr.getMessage()), tr);
    }
}
