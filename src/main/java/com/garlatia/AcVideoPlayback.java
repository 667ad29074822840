/*
 * Plays a local video file in a VideoView as soon as the screen is created.
 */
package com.garlatia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.landaria.R;

/**
 * Plays the video file "fileName" (a recording from the local gallery), with play/pause and seek
 * controls.
 */
public class AcVideoPlayback extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_video_playback);
        VideoView video = (VideoView) findViewById(R.id.vv_video);
        // The controller gives the play, pause and seek bar over the video.
        video.setMediaController(new MediaController(this));
        video.setVideoPath(getIntent().getStringExtra("fileName"));
        // Playback begins at once; the path comes only from the fileName extra.
        video.start();
    }
}
