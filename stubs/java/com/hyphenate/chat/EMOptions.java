// Stand-in for the Hyphenate IM SDK's EMOptions: the client settings handed to EMClient.init.
package com.hyphenate.chat;

public class EMOptions {

    private boolean autoLogin = true;

    /**
     * When true (the SDK's default), init signs the last signed-in user back in.
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }
}
