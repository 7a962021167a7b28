// Stand-in for the UMeng share SDK's UMAuthListener: hears how a sign-in (getPlatformInfo) or a
// sign-out (deleteOauth) went. action is UMShareAPI.ACTION_DELETE or ACTION_GET_PROFILE.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
