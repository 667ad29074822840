/*
 * A FrameLayout tile that owns one AlarmClient player for its whole life and shows that player's
 * picture in its image view. PlayLayout calls setNode to load a node, play, playBack and stop to
 * drive the player, and setState after reading the player's state. setState updates the label and
 * the played-time tally. setNode must come before any play call, because it builds the DevId that
 * the player is bound to.
 */
package com.talneto.entity;

import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import camera.sdk.client.AlarmClient;

import com.Player.Source.TDateTime;
import com.xvrview.R;

/**
 * One tile of a play layout: the player's picture with the node's name and the player's state.
 * It holds its node, the connect string it plays (DevId) and its player; a playback tile also
 * holds the time range and the record files found in it.
 */
public class VideoCanvas extends FrameLayout {
    /** The connect string the player plays, with the tile's stream number in it. */
    public String DevId;
    public final AlarmClient player;
    private final ImageView image;
    private final TextView title, stateText;
    private PlayNode node;
    /**
     * The stream number written into DevId; it is -1 when the tile is cleared.
     */
    int stream;
    /** The player state last shown. */
    int state;
    /** Stopped by the user: page changes and "play the page" leave it stopped. */
    boolean stopped;
    TDateTime startTime, endTime;
    VideoListResult result;
    /**
     * The played time before the current state, and when that state began, both in
     * elapsedRealtime, which keeps counting during sleep and ignores clock changes.
     */
    private long playedMillis, playingSince;

    public VideoCanvas(Context context) {
        super(context);
        inflate(context, R.layout.video_canvas, this);
        setBackgroundResource(R.drawable.video_canvas_bg);
        // A 1dp border rounded to pixels; at density 3 it is 3 px.
        int border = Math.round(getResources().getDisplayMetrics().density);
        setPadding(border, border, border, border);
        image = findViewById(R.id.canvas_image);
        title = findViewById(R.id.canvas_title);
        stateText = findViewById(R.id.canvas_state_id);
        player = new AlarmClient(context);
    }

    public PlayNode getNode() {
        return node;
    }

    /** Puts node (or none) on the tile; streamType 0/1 picks main/sub stream, -1 the node's own. */
    void setNode(PlayNode node, int streamType) {
        // Stops the old stream before anything else changes.
        player.stopPlay();
        this.node = node;
        stopped = false;
        startTime = endTime = null;
        result = null;
        title.setText(node == null ? "" : node.getName());
        // Without a node, streamType is kept as given. A node given -1 uses its own dev_stream_no,
        // for example 1.
        setStream(node == null || streamType >= 0 ? streamType : node.dev_stream_no);
        setState(player.getState());
    }

    void setStream(int type) {
        stream = type;
        String connect = node == null ? null : node.getDeviceId();
        // Replaces every DevStreamNo=<digits>, so the tile's stream overrides the node's own.
        DevId = connect == null ? null : connect.replaceAll("DevStreamNo=\\d+", "DevStreamNo=" + type);
        player.setPlayView(DevId, 1, image);
    }

    void play() {
        player.play();
    }

    void playBack() {
        player.playBack(startTime, endTime, 0);
    }

    void stop() {
        player.stopPlay();
    }

    boolean isActive() {
        int s = player.getState();
        // Connecting, playing, paused or buffering, going by the labels in setState; ready,
        // stopped and failed count as idle.
        return s == 1 || s == 2 || s == 6 || s == 10;
    }

    void setState(int s) {
        long now = SystemClock.elapsedRealtime();
        // Leaving or re-entering state 2 adds the time since it began: playing from 1000 to 4000
        // ms adds 3000.
        if (state == 2)
            playedMillis += now - playingSince;
        playingSince = now;
        state = s;
        // Empty without a node; any state without its own label shows the failed text.
        stateText.setText(node == null ? "" : getResources().getString(s == 0 ? R.string.live_ready
                : s == 1 ? R.string.live_connecting : s == 2 ? R.string.live_playing : s == 4 ? R.string.live_stopped
                : s == 6 ? R.string.live_paused : s == 10 ? R.string.live_buffering : R.string.live_failed));
    }

    /** Milliseconds this tile has played. */
    long getPlayTime() {
        return playedMillis + (state == 2 ? SystemClock.elapsedRealtime() - playingSince : 0);
    }
}
