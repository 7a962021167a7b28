/*
 * Distinct request codes, each one more than the last, from CHOOSE_PIC at 1001 to REPLY at 1005.
 */
package com.dalrezo.game.box.data;

public class RequestCode {
    public static final int CHOOSE_PIC = 1001;
    public static final int LOGIN = CHOOSE_PIC + 1;
    public static final int PUBLISH = LOGIN + 1;
    public static final int LIKE = PUBLISH + 1;
    public static final int REPLY = LIKE + 1;
}
