/*
 * Lays out VideoCanvas tiles in a square grid and drives their players. initeData puts nodes on
 * the tiles, showPage decides which tiles are visible and stops the rest, and playCurrentPage
 * starts the visible ones. Almost every action ends in update(), which reads each player's state,
 * passes changes to the tile and the listeners, and sends sound only to the selected tile. The
 * tile array only grows, to no fewer than 16 tiles. The 500 ms state poll and the delayed stop and
 * resume are all posted to one main-thread handler.
 */
package com.talneto.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.GalroTec.widget.component.HsCamPageIndicatorView;
import com.renlavel.main.entity.CanvasSelectListener;
import com.renlavel.main.entity.DeviceEventListener;
import com.renlavel.main.entity.LoadCallback;
import com.renlavel.main.entity.PlayBackResult;
import com.xvrview.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The live grid: VideoCanvas tiles, 1, 4, 9 or 16 to a page, node i on tile i. Only the page
 * shown plays; a horizontal fling turns the page. A tap selects a tile, and stop one, sound,
 * snapshot, record, PTZ, talk and stream switch act on the selected tile (index).
 */
public class PlayLayout extends ViewGroup {
    /**
     * Smallest size the tile array grows to, so grids of up to 16 tiles need no regrowth.
     */
    private static final int MIN_TILES = 16;

    /**
     * Starts empty; showPage in the constructor calls grow(), which fills it to at least MIN_TILES
     * before any other method reads it.
     */
    public VideoCanvas[] canvas = new VideoCanvas[0];
    /** The selected tile. */
    public int index;
    /**
     * onLayout places this many tiles in rows of columns() = round(sqrt(onePageNum)) tiles, so 4
     * gives 2x2 and 9 gives 3x3.
     */
    int onePageNum = 4;
    /**
     * The page in view; showPage always clamps it to 0 .. pages-1.
     */
    int page;
    /**
     * isAudio is the sound switch, isLand changes how the height is measured, and isRun keeps the
     * state poll rescheduling itself.
     */
    private boolean isAudio, isLand, isRun;
    private TextView titleView;
    private HsCamPageIndicatorView pageIndicatorView;
    private Handler refreshListhandler;
    DeviceEventListener stateChangeListener;
    private CanvasSelectListener canvasSelectListener;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The tiles stopped by delayedStop, kept so that delayedResume restarts only those.
     */
    private final List<VideoCanvas> delayStopped = new ArrayList<>();
    private final GestureDetector gestureDetector;

    /**
     * Runs update(), then posts itself again after 500 ms while isRun is set; clearing isRun ends
     * the loop after the current run.
     */
    private final Runnable stateTask = new Runnable() {
        @Override
        public void run() {
            update();
            if (isRun)
                handler.postDelayed(this, 500);
        }
    };

    /**
     * Stops every running tile without setting its stopped flag, so a later playCurrentPage or
     * delayedResume may start it again.
     */
    private final Runnable delayedStop = new Runnable() {
        @Override
        public void run() {
            for (VideoCanvas c : canvas) {
                if (c.isActive()) {
                    c.stop();
                    delayStopped.add(c);
                }
            }
            update();
        }
    };

    /**
     * Restarts only the tiles that still hold a node, are on the page in view and are not already
     * running. It then clears the list, so a second resume does nothing.
     */
    private final Runnable delayedResume = new Runnable() {
        @Override
        public void run() {
            for (VideoCanvas c : delayStopped) {
                if (c.getNode() != null && c.getVisibility() == VISIBLE && !c.isActive())
                    playTile(c);
            }
            delayStopped.clear();
            update();
        }
    };

    public PlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are mostly vertical return false and do not cancel the touch.
                if (Math.abs(velocityX) <= Math.abs(velocityY))
                    return false;
                // A left fling (negative velocityX) goes to the next page and a right fling to the
                // previous one; showPage clamps, so a fling past the last page stays on it.
                showPage(velocityX < 0 ? page + 1 : page - 1);
                playCurrentPage();
                return true;
            }
        });
        // Creates the first tiles, through grow inside showPage, and selects tile 0, so
        // canvas[index] is valid from construction on.
        showPage(0);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /** Shows the page in view and the page count. */
    public void setPageIndicatorView(HsCamPageIndicatorView view) {
        pageIndicatorView = view;
    }

    /** Gets an empty message after each snapshot, so the picture list can be refreshed. */
    public void setRefreshListhandler(Handler handler) {
        refreshListhandler = handler;
    }

    /**
     * onDeviceInfo for every tile whose player state changes; onPlayStateChanged, onSoundChanged,
     * onRecordChanged and onTalkChanged for the selected tile.
     */
    public void setStateChangeListener(DeviceEventListener listener) {
        stateChangeListener = listener;
    }

    public void setCanvasSelectListener(CanvasSelectListener listener) {
        canvasSelectListener = listener;
    }

    /** Puts nodes on the tiles in order (stream -1 keeps each node's own) and plays them if play. */
    public void initeData(Activity activity, List<PlayNode> nodes, int streamType, boolean play) {
        // A delayedResume still pending now finds an empty list and restarts nothing from the
        // previous set.
        delayStopped.clear();
        // Every old tile is cleared first, and setNode(null) stops its player, so tiles beyond the
        // new list end up empty.
        for (VideoCanvas c : canvas)
            c.setNode(null, -1);
        // Makes room for longer lists; for example, 20 nodes grow the array to 20 tiles.
        grow(nodes.size());
        for (int i = 0; i < nodes.size(); i++)
            canvas[i].setNode(nodes.get(i), streamType);
        // Selection and page return to the start; showPage also stops any tile that is no longer
        // visible.
        index = 0;
        showPage(0);
        if (play)
            playCurrentPage();
    }

    /** As above, then tells callback, which starts the tiles. */
    public void initeData(Activity activity, List<PlayNode> nodes, boolean play, int streamType, LoadCallback callback) {
        initeData(activity, nodes, streamType, play);
        callback.onLoaded(new PlayBackResult());
    }

    /** Puts node on the selected tile; play() starts it. */
    public void initeData(PlayNode node, int streamType) {
        // setNode stops whatever this tile was playing. showPage then recounts the pages, because
        // the last used tile may have changed.
        canvas[index].setNode(node, streamType);
        showPage(page);
    }

    public void setOnePageNum(int num) {
        onePageNum = num;
        // The page is chosen so the selected tile stays in view: with index 5 and num 4, page 1
        // shows tiles 4 to 7.
        showPage(index / num);
        playCurrentPage();
    }

    /** One tile to a page, showing tile i. */
    public void setOnePageOneNum(int i) {
        // With one tile per page, the page number is the tile number. showPage clamps i to the
        // last used tile and selects the tile on that page.
        onePageNum = 1;
        showPage(i);
        playCurrentPage();
    }

    /** Plays the selected tile. */
    public void play() {
        VideoCanvas c = canvas[index];
        // Clears the user's stop, so later page changes restart this tile as well.
        c.stopped = false;
        playTile(c);
        update();
    }

    /** Plays the tiles of the page that hold a node, except those the user stopped. */
    public void playCurrentPage() {
        // Covers only the page in view; page 1 at 4 per page covers tiles 4 to 7, and showPage has
        // already grown the array that far.
        for (int i = page * onePageNum; i < (page + 1) * onePageNum; i++) {
            VideoCanvas c = canvas[i];
            if (c.getNode() != null && !c.stopped && !c.isActive())
                playTile(c);
        }
        update();
    }

    /** Plays a tile; a stop still pending from stopDelayed no longer applies. */
    void playTile(VideoCanvas c) {
        // Cancels a pending delayedStop so it cannot stop the tile just started; a pending
        // delayedResume is left in place.
        handler.removeCallbacks(delayedStop);
        c.play();
    }

    /** Stops the selected tile, or plays it again when it is stopped. */
    public void playAndStop() {
        VideoCanvas c = canvas[index];
        // The flag records a user stop only when the tile was running; starting the tile clears
        // it.
        c.stopped = c.isActive();
        if (c.stopped)
            c.stop();
        else
            playTile(c);
        update();
    }

    public void PlayAll() {
        // Clears every user stop, but only the page in view starts now; tiles on other pages start
        // when their page is shown.
        for (VideoCanvas c : canvas)
            c.stopped = false;
        playCurrentPage();
    }

    public void StopAll() {
        // Hidden tiles are flagged too, so turning the page does not restart them.
        for (VideoCanvas c : canvas) {
            c.stopped = true;
            c.stop();
        }
        update();
    }

    public boolean isPlayed() {
        // Reads the state last taken by update(), not the player's live state.
        return canvas[index].state == 2;
    }

    public boolean getAudio() {
        return isAudio;
    }

    /** Sound on or off; only the selected tile sounds. */
    public void setIsAudio(boolean on) {
        isAudio = on;
        update();
    }

    /** Starts recording the selected tile (true), or stops its recording (false). */
    public boolean record() {
        VideoCanvas c = canvas[index];
        // A call made while recording stops the recording and reports the folder; false then means
        // no recording is running.
        if (c.player.isRecording()) {
            c.player.stopRecord();
            toast(R.string.live_video_saved, Config.UserVideoDir);
            update();
            return false;
        }
        // Starts only if the last state read is playing (2); the && keeps mediaPath, and the
        // folder it creates, from running otherwise.
        boolean started = c.state == 2 && c.player.startRecord(mediaPath(Config.UserVideoDir, c, ".mp4"));
        update();
        return started;
    }

    /** Saves a picture of the selected tile while it plays. */
    public void snap() {
        VideoCanvas c = canvas[index];
        // Same rule as record(): only while state 2; the picture list is told to refresh only
        // after the snapshot succeeds.
        if (c.state == 2 && c.player.snapshot(mediaPath(Config.UserImageDir, c, ".jpg"))) {
            toast(R.string.live_image_saved, Config.UserImageDir);
            if (refreshListhandler != null)
                refreshListhandler.sendEmptyMessage(0);
        }
    }

    /** dir + node name + "/" + yyyyMMddHHmmss + ext; the folder is made. */
    private static String mediaPath(String dir, VideoCanvas c, String ext) {
        // The node's name is appended to dir exactly as given, and mkdirs creates every missing
        // parent; the file name is the current local time to the second.
        File folder = new File(dir + c.getNode().getName());
        folder.mkdirs();
        return new File(folder, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ext).getPath();
    }

    private void toast(int text, String dir) {
        // The message is the string resource followed by the folder path.
        Toast.makeText(getContext(), getContext().getString(text) + dir, Toast.LENGTH_SHORT).show();
    }

    /** A PTZ command with its step (speed) to the selected tile; command 0 stops. */
    public void setPTZ(int command, int step) {
        canvas[index].player.ptz(command, step);
    }

    public boolean isPPT() {
        return canvas[index].player.isTalking();
    }

    /** Push-to-talk on the selected tile while it plays. */
    public void setPPT(boolean on) {
        if (on)
            canvas[index].player.startTalk();
        else
            canvas[index].player.stopTalk();
        update();
    }

    /** Talk mode of the selected tile's device channel: 0 local, 1 radio, 2 front end. */
    public void setTalkMode(int channel, int mode) {
        canvas[index].player.setTalkMode(channel, mode);
    }

    /** 0 main, 1 sub stream for the selected tile; a playing tile reconnects. */
    public void setMediaStreamType(int type) {
        VideoCanvas c = canvas[index];
        // A tile without a node keeps its stream.
        if (c.getNode() == null)
            return;
        // Read before the change, because stopping below makes isActive false. Only a tile that
        // was running is restarted, now with the new DevId.
        boolean active = c.isActive();
        c.setStream(type);
        if (active) {
            c.stop();
            playTile(c);
        }
        update();
    }

    public int getStreamType() {
        return canvas[index].stream;
    }

    /** In landscape the grid fills the height it is given; in portrait it keeps 4:3. */
    public void setLand(boolean land) {
        isLand = land;
        // Measure again: onMeasure uses isLand to decide whether to cap the height.
        requestLayout();
    }

    /** Milliseconds the tiles have played. */
    public long getDataCount() {
        long count = 0;
        // Each tile counts only its time in state 2, as update() has recorded it.
        for (VideoCanvas c : canvas)
            count += c.getPlayTime();
        return count;
    }

    /** The nodes on the tiles in order; each node's nodeState is set to its tile's player state. */
    public List<PlayNode> getNodeList() {
        return nodes(false);
    }

    /** The nodes playing (2) or buffering (10), with that state in nodeState: those to replay. */
    public List<PlayNode> getMemoryNodeList() {
        return nodes(true);
    }

    private List<PlayNode> nodes(boolean playingOnly) {
        List<PlayNode> list = new ArrayList<>();
        for (VideoCanvas c : canvas) {
            // These are the node objects on the tiles, so writing nodeState here changes them for
            // every holder.
            if (c.getNode() != null && (!playingOnly || c.state == 2 || c.state == 10)) {
                c.getNode().nodeState = c.state;
                list.add(c.getNode());
            }
        }
        return list;
    }

    /** While run, the tiles' states are read every 500 ms. */
    public void setRun(boolean run) {
        isRun = run;
        if (!run)
            handler.removeCallbacks(stateTask);
    }

    public void startGetState() {
        // Removes any poll already posted, so repeated calls never run two polls at once.
        setRun(false);
        isRun = true;
        handler.post(stateTask);
    }

    /** Stops the players and empties the tiles. */
    public void stopRun() {
        setRun(false);
        // An empty list clears every tile, which stops each player, and resets the selection to
        // tile 0; the tile views stay.
        initeData(null, new ArrayList<PlayNode>(), -1, false);
    }

    /**
     * stop: the playing tiles stop after delayMillis; otherwise a pending stop is dropped and the
     * tiles it stopped play again after delayMillis.
     */
    public void stopDelayed(boolean stop, int delayMillis) {
        // Only the last call counts, because both pending tasks are dropped before one is posted.
        // A stop followed by a resume within the delay cancels the stop, and the resume then finds
        // an empty list unless an earlier stop already ran.
        handler.removeCallbacks(delayedStop);
        handler.removeCallbacks(delayedResume);
        handler.postDelayed(stop ? delayedStop : delayedResume, delayMillis);
    }

    void select(int i) {
        int old = index;
        index = i;
        // Exactly one tile carries the selected state; old may equal i, and the listener is told
        // even then.
        for (VideoCanvas c : canvas)
            c.setSelected(c == canvas[i]);
        update();
        if (canvasSelectListener != null)
            canvasSelectListener.onCanvasSelected(old, i);
    }

    /** Reads every tile's player state, applies the sound and tells the listener. */
    void update() {
        for (int i = 0; i < canvas.length; i++) {
            VideoCanvas c = canvas[i];
            // Compared with the cached state so the listeners hear only changes. setNode caches
            // the state already, so the first update after it may report nothing.
            int state = c.player.getState();
            if (state != c.state) {
                c.setState(state);
                PlayNode n = c.getNode();
                if (stateChangeListener != null)
                    stateChangeListener.onDeviceInfo(i, state, n == null ? "" : n.getName(), n == null ? "" : n.dev_addr, n == null ? 0 : n.dev_port);
            }
            // Sound goes only to the selected tile and only while it plays; every other player is
            // muted again on each update.
            c.player.setAudio(isAudio && i == index && state == 2);
        }
        // The selected tile's play, sound, record and talk states are sent on every update,
        // changed or not.
        notifySelected();
    }

    void notifySelected() {
        VideoCanvas c = canvas[index];
        // A tile without a node leaves the previous title text.
        if (titleView != null && c.getNode() != null)
            titleView.setText(c.getNode().getName());
        if (stateChangeListener != null) {
            stateChangeListener.onPlayStateChanged(index, c.state);
            stateChangeListener.onSoundChanged(index, isAudio);
            stateChangeListener.onRecordChanged(index, c.player.isRecording());
            stateChangeListener.onTalkChanged(index, c.player.isTalking());
        }
    }

    /**
     * Shows page p (kept within the pages in use) and tells the page indicator; hidden tiles stop,
     * the selection stays shown.
     */
    void showPage(int p) {
        // used reaches the last tile that holds a node, and at least the selected tile, so the
        // page holding the selection is never cut off.
        int used = index + 1;
        for (int i = 0; i < canvas.length; i++) {
            if (canvas[i].getNode() != null)
                used = Math.max(used, i + 1);
        }
        // Ceiling division: 6 used tiles at 4 per page give 2 pages; with no nodes and index 0
        // there is 1 page.
        int pages = (used + onePageNum - 1) / onePageNum;
        page = Math.max(0, Math.min(p, pages - 1));
        if (pageIndicatorView != null)
            pageIndicatorView.showPages(page, pages);
        // Guarantees that every tile of the page exists before the loops and onMeasure read it.
        grow((page + 1) * onePageNum);
        int first = page * onePageNum;
        for (int i = 0; i < canvas.length; i++) {
            boolean shown = i >= first && i < first + onePageNum;
            canvas[i].setVisibility(shown ? VISIBLE : GONE);
            // Hidden tiles stop without the stopped flag, so playCurrentPage restarts them when
            // their page returns.
            if (!shown && canvas[i].isActive())
                canvas[i].stop();
        }
        requestLayout();
        // The selection stays if it is on the new page; otherwise the page's first tile is
        // selected.
        select(index >= first && index < first + onePageNum ? index : first);
    }

    private void grow(int count) {
        if (canvas.length >= count)
            return;
        // Existing tiles keep their slots; new ones fill the rest up to at least MIN_TILES.
        VideoCanvas[] grown = Arrays.copyOf(canvas, Math.max(count, MIN_TILES));
        for (int i = canvas.length; i < grown.length; i++) {
            final int position = i;
            grown[i] = new VideoCanvas(getContext());
            // Each tile captures its own slot, so a tap selects that slot.
            grown[i].setOnClickListener(v -> select(position));
            addView(grown[i]);
        }
        canvas = grown;
    }

    /** A fling turns the page; the tiles then get a cancel, so the fling selects no tile. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only onFling returns true; changing the action to cancel keeps the tile under the finger
        // from taking the touch as a click.
        if (gestureDetector.onTouchEvent(ev))
            ev.setAction(MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(ev);
    }

    private int columns() {
        return (int) Math.round(Math.sqrt(onePageNum));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Without a height limit, or in portrait under an AT_MOST limit, the height becomes 3/4 of
        // the width; an EXACTLY height is kept as given.
        if (mode == MeasureSpec.UNSPECIFIED)
            height = width * 3 / 4;
        else if (mode == MeasureSpec.AT_MOST && !isLand)
            height = Math.min(height, width * 3 / 4);
        int cols = columns();
        // Only the tiles of the page in view are measured; a width of 1080 gives a height of 810,
        // so 2 columns give tiles of 540 by 405.
        for (int i = page * onePageNum; i < (page + 1) * onePageNum; i++)
            canvas[i].measure(MeasureSpec.makeMeasureSpec(width / cols, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / cols, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        // Integer division leaves any leftover pixels empty along the right and bottom edges.
        int w = (r - l) / cols, h = (b - t) / cols;
        for (int k = 0; k < onePageNum; k++) {
            // Row-major order: with 2 columns, k=3 goes to column 1, row 1.
            int x = k % cols * w, y = k / cols * h;
            canvas[page * onePageNum + k].layout(x, y, x + w, y + h);
        }
    }
}
