package com.dalrezo.game.box;

import android.os.Bundle;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Plays the video at the "KEY_PARAMS" address in the jzvd player, the player the circle's lists
 * pause, resume and release.
 */
public class VideoActivity extends GameBoxActivity {

    public static final String TAG = "VideoActivity";

    JzvdStd mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mVideoView = findViewById(R.id.video_view);
        mVideoView.setUp(getIntent().getStringExtra("KEY_PARAMS"), "", Jzvd.SCREEN_NORMAL);
        mVideoView.startVideo();
    }

    /**
     * This screen hosts no fragments.
     */
    @Override
    public void onFragmentInteraction(Bundle bundle) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        // The player leaves full screen first.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

}
