// Stand-in for the Hyphenate IM SDK's EMError: the error codes the client stand-in reports, with
// the SDK's values.
package com.hyphenate;

public class EMError {

    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_ALREADY_LOGIN = 200;
}
