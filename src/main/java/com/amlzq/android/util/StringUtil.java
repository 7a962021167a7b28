package com.amlzq.android.util;

/**
 * Strings.
 */
public class StringUtil {

    /**
     * @return true when the string is neither null nor ""
     */
    public static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
