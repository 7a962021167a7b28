/*
 * Maps a failure to text for the user, checking the network failure types first and then falling
 * back to the throwable's own message.
 */
package com.amlzq.android.util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a failure into a message to show the user.
 */
public class ThrowableUtil {

    public static String wrapperMessage(Throwable throwable) {
        if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        if (throwable instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        // A null or empty message falls back to the simple class name, e.g.
        // "NullPointerException".
        String message = throwable.getMessage();
        return StringUtil.notEmpty(message) ? message : throwable.getClass().getSimpleName();
    }
}
