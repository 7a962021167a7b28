package com.dalrezo.game.box;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "KEY_PARAMS" address full screen, with the system playback controls.
 * The screen closes when the video ends.
 */
public class VideoActivity extends GameBoxActivity {

    public static final String TAG = "VideoActivity";

    VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mVideoView = findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnCompletionListener(mp -> finish());
        mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("KEY_PARAMS")));
        mVideoView.start();
    }

    /**
     * This screen hosts no fragments.
     */
    @Override
    public void onFragmentInteraction(Bundle bundle) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }

}
