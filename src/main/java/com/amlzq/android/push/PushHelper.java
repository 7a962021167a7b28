package com.amlzq.android.push;

import android.content.Context;

/**
 * Sets up the push service (JPush) for the application.
 */
public class PushHelper {

    private static PushHelper INSTANCE;

    private PushHelper() {
    }

    public static synchronized PushHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushHelper();
        }
        return INSTANCE;
    }

    /**
     * Called from Application.onCreate.
     */
    public void onApplicationCreate(Context context) {
    }
}
