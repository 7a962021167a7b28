/*
 * An activity that gets all its callback handling from the social SDK's WXCallbackActivity; its
 * onCreate adds nothing beyond the superclass.
 */
package com.dalrezo.game.box.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
