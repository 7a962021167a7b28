// Stand-in for the Umeng analytics SDK's MobclickAgent: the calls the app makes, accepted and
// dropped. Nothing is recorded and no host is called.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        MANUAL
    }

    public static void setSessionContinueMillis(long interval) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
