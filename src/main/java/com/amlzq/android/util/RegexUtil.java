package com.amlzq.android.util;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public class RegexUtil {

    /**
     * Letters, digits and underscores only. Length is checked elsewhere.
     */
    private static final String REGEX_PASSWORD = "^[A-Za-z0-9_]+$";

    /**
     * @param mobile the number to check; null fails
     * @param regex  the pattern the whole number must match, e.g. "^1[0-9]{10}$"
     */
    public static boolean isMobile(String mobile, String regex) {
        return mobile != null && Pattern.matches(regex, mobile);
    }

    /**
     * @return true when the text is made only of letters, digits and underscores; null fails
     */
    public static boolean isPassword(String password) {
        return password != null && Pattern.matches(REGEX_PASSWORD, password);
    }

}
