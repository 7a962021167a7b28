// Stand-in for the UMeng share SDK's WXCallbackActivity, the screen WeChat returns to after a
// share or sign-in. No WeChat request is ever made here, so it has no answer to pass on and
// closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
