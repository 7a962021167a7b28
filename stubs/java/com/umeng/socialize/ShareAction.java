// Stand-in for the UMeng share SDK's ShareAction, answering as on a phone without the platform's
// app: share() reports onStart then onError ("<platform> is not installed") to the callback, on
// the main thread after share() returns (UMShareAPI.release drops calls not yet made).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    /** The text would go to the platform's app; there is none to take it. */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        if (listener == null) {
            return;
        }
        UMShareAPI.get(mActivity).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, UMShareAPI.notInstalled(platform));
        });
    }
}
