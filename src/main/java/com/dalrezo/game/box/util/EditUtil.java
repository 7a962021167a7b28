package com.dalrezo.game.box.util;

import java.util.regex.Pattern;

/**
 * Checks on what the user typed into the account and password fields.
 */
public class EditUtil {

    /**
     * Accounts and passwords need at least this many characters.
     */
    public static final int MIN_LENGTH = 6;

    private static final Pattern LETTER = Pattern.compile("[A-Za-z]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");

    /**
     * @return true when the text is shorter than {@link #MIN_LENGTH}, i.e. too short
     */
    public static boolean isMinLength(String text) {
        return text == null || text.length() < MIN_LENGTH;
    }

    /**
     * @return true when the password holds at least one letter and at least one digit
     */
    public static boolean isRightPassword(String password) {
        return password != null && LETTER.matcher(password).find() && DIGIT.matcher(password).find();
    }

}
