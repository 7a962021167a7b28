// Stand-in for the UMeng share SDK's UMShareAPI, answering as on a phone without any platform's
// app: no platform counts as installed, and sign-in reports onStart then onError ("<platform> is
// not installed") to its listener. deleteOauth completes with an empty map, there being no stored
// authorization. Listeners are called on the main thread after the call returns; release() drops
// the calls not yet made. Only a test may change that, through authorizeForTest: the platform then
// counts as installed and sign-in completes with the account it gives.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;
    /** Set by tests only: the platform whose app is installed, and the uid its user authorises. */
    private static SHARE_MEDIA sAuthorizedPlatform;
    private static String sAuthorizedUid;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UMShareConfig mShareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * For tests only, standing in for a phone with the platform's app and a user who authorises
     * the uid: isInstall is then true for the platform and getPlatformInfo completes with
     * {"uid": uid}. A null platform takes it back.
     */
    public static synchronized void authorizeForTest(SHARE_MEDIA platform, String uid) {
        sAuthorizedPlatform = platform;
        sAuthorizedUid = uid;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return platform != null && platform == sAuthorizedPlatform;
    }

    public void setShareConfig(UMShareConfig config) {
        mShareConfig = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String uid = platform != null && platform == sAuthorizedPlatform ? sAuthorizedUid : null;
        post(() -> {
            listener.onStart(platform);
            if (uid == null) {
                listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
            } else {
                Map<String, String> profile = new HashMap<>();
                profile.put("uid", uid);
                listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
        });
    }

    /** No platform screen is ever started, so no result belongs to this SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    void post(Runnable call) {
        mHandler.post(call);
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException(platform + " is not installed");
    }
}
