/*
 * Reuses PlayLayout's grid, paging and delayed stop/resume, but every tile start goes through the
 * playTile override, which calls playBack on tiles that have a time range. So play(),
 * playCurrentPage() and the delayed resume all start playback here rather than live view. Each
 * tile keeps its own range and record list. notifySelected pushes the selected tile's date,
 * records, player and position into the seek bar whenever the selection or a state changes.
 */
package com.talneto.entity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import camera.sdk.client.AlarmClient;

import com.Player.Source.TDateTime;
import com.renlavel.main.entity.LoadCallback;
import com.renlavel.main.entity.PlayBackResult;
import com.talneto.utils.SeekTimeBar;

import java.util.List;

/**
 * The playback grid: each tile plays one node's records of a time range. The seek bar follows the
 * selected tile: its range, its record files and its play position; a seek there plays the tile
 * from the time sought. Stop one pauses and resumes.
 */
public class PlayBackLayout extends PlayLayout {
    /**
     * Null until one of the record-loading initeData calls sets it; until then notifySelected
     * skips the seek bar.
     */
    private SeekTimeBar seekTimeBar;

    public PlayBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initeData(Activity activity, List<PlayNode> nodes, boolean play) {
        // Stream -1 keeps each node's own stream number.
        initeData(activity, nodes, -1, play);
    }

    /** Puts node with its records from start to end on the selected tile; playBack() starts it. */
    public void initeData(PlayNode node, TDateTime start, TDateTime end, SeekTimeBar bar, int streamType, VideoListResult result) {
        seekTimeBar = bar;
        // The records are set after the node because setNode clears the tile's range and record
        // list.
        initeData(node, streamType);
        setRecords(canvas[index], start, end, result);
        notifySelected();
    }

    /** Puts node i with results[i] on tile i, then tells callback, which starts the tiles. */
    public void initeData(List<PlayNode> nodes, TDateTime start, TDateTime end, SeekTimeBar bar, int streamType,
                          List<VideoListResult> results, LoadCallback callback) {
        seekTimeBar = bar;
        // Puts the nodes on the tiles without playing them; results needs at least as many entries
        // as nodes, and entry i goes to tile i.
        initeData(null, nodes, streamType, false);
        for (int i = 0; i < nodes.size(); i++)
            setRecords(canvas[i], start, end, results.get(i));
        notifySelected();
        callback.onLoaded(new PlayBackResult());
    }

    private static void setRecords(VideoCanvas c, TDateTime start, TDateTime end, VideoListResult result) {
        c.startTime = start;
        c.endTime = end;
        c.result = result;
    }

    public void playBack() {
        play();
    }

    public void playAllPage() {
        playCurrentPage();
    }

    @Override
    void playTile(VideoCanvas c) {
        // A tile that has no time range is not started.
        if (c.startTime != null)
            c.playBack();
    }

    /** Pauses the selected tile while it plays, resumes it while paused, else as PlayLayout. */
    @Override
    public void playAndStop() {
        AlarmClient player = canvas[index].player;
        // State 2 is playing and 6 is paused, as VideoCanvas labels them. Any other state falls
        // through to PlayLayout, which stops the tile or starts it through playTile.
        if (player.getState() == 2)
            player.pause();
        else if (player.getState() == 6)
            player.resume();
        else
            super.playAndStop();
        update();
    }

    @Override
    void notifySelected() {
        super.notifySelected();
        VideoCanvas c = canvas[index];
        if (seekTimeBar == null || c.startTime == null)
            return;
        // Month and day are not zero-padded.
        seekTimeBar.setDate(c.startTime.iYear + "-" + c.startTime.iMonth + "-" + c.startTime.iDay);
        seekTimeBar.setTimeArea(c.result == null ? null : c.result.multiData);
        seekTimeBar.setPlayCoreAndParameters(c.player, c.startTime, c.endTime, 0);
        // The play position is pushed only while the player is running, so an idle tile leaves the
        // bar where it was.
        if (c.isActive())
            seekTimeBar.setTime(c.player.getCurrentTime());
    }
}
