/*
 * Stand-in for the camera SDK's player and alarm core (the vendor SDK is not served): no video
 * is drawn. A player keeps what the app set and changes state on play, playback, pause, resume
 * and stop: 0 ready, 1 connecting, 2 playing, 3 failed, 4 stopped, 6 paused, 10 buffering,
 * negatives errors. A snapshot writes a small blank picture; a record creates its file on start
 * and finishes it on stop. Motion detection is kept per device channel.
 */
package camera.sdk.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TDateTime;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmClient {
    /** Whether alarm handling is switched on for the process. */
    public static boolean enabled;
    /** Motion detection a channel has before the app sets it: off, sensitivity 3. */
    public static final int DEFAULT_MOTION_LEVEL = 3;
    private static final Pattern CHANNEL = Pattern.compile("DevChNo=(\\d+)");
    /** Per device channel, {bIfEnable, iLevel}. */
    private static final Map<String, int[]> motions = new HashMap<>();

    /** The PTZ command and step the app sent last. */
    public int ptzCommand, ptzStep;

    private String connParams;
    private int state;
    private boolean audio, talking;
    private int talkChannel, talkMode;
    private FileOutputStream record;
    /** Play position (seconds since the epoch) when the clock last started or stopped. */
    private long position;
    private long since;

    public AlarmClient(Context context) {
    }

    /** The connect string to play and the view to draw in. */
    public void setPlayView(String connParams, int count, ImageView view) {
        this.connParams = connParams;
    }

    /** Live play of the connect string. */
    public void play() {
        start(System.currentTimeMillis() / 1000);
    }

    /** Live play of a demo device through the stream server the client is connected to. */
    public void playDemo(String ip, int port, String cameraId, int vendorId, int connMode, String connParams) {
        this.connParams = connParams;
        play();
    }

    /** Live play of a demo device through the stream server at ip:port. */
    public void playDemoDirect(String ip, int port, String cameraId, int vendorId, int connMode, String connParams) {
        playDemo(ip, port, cameraId, vendorId, connMode, connParams);
    }

    /** Record playback from start to end. */
    public void playBack(TDateTime start, TDateTime end, int type) {
        start(seconds(start));
    }

    private void start(long from) {
        stopPlay();
        state = TextUtils.isEmpty(connParams) ? 3 : 2;
        position = from;
        since = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (state == 2) {
            position = getCurrentTime();
            state = 6;
        }
    }

    public void resume() {
        if (state == 6) {
            since = SystemClock.elapsedRealtime();
            state = 2;
        }
    }

    public void stopPlay() {
        stopRecord();
        audio = false;
        talking = false;
        if (state != 0)
            state = 4;
    }

    public int getState() {
        return state;
    }

    /** The play position in seconds since the epoch. */
    public long getCurrentTime() {
        return state == 2 ? position + (SystemClock.elapsedRealtime() - since) / 1000 : position;
    }

    public void setAudio(boolean on) {
        audio = on;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setTalkMode(int channel, int mode) {
        talkChannel = channel;
        talkMode = mode;
    }

    public void startTalk() {
        talking = state == 2;
    }

    public void stopTalk() {
        talking = false;
    }

    public boolean isTalking() {
        return talking;
    }

    public void ptz(int command, int step) {
        ptzCommand = command;
        ptzStep = step;
    }

    /** Writes a blank picture to path; false when nothing plays or the file cannot be written. */
    public boolean snapshot(String path) {
        if (state != 2)
            return false;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return Bitmap.createBitmap(64, 36, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts recording into path; false when nothing plays or the file cannot be created. */
    public boolean startRecord(String path) {
        if (state != 2)
            return false;
        try {
            record = new FileOutputStream(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void stopRecord() {
        if (record == null)
            return;
        try {
            record.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        record = null;
    }

    public boolean isRecording() {
        return record != null;
    }

    /** Fills motion with the channel's motion detection; 0 ok, -1 without a device id. */
    public int getMotionDetect(int type, String devId, TAlarmMotionDetect motion) {
        if (TextUtils.isEmpty(devId))
            return -1;
        synchronized (motions) {
            int[] kept = motions.get(channelKey(devId));
            motion.bIfEnable = kept == null ? 0 : kept[0];
            motion.iLevel = kept == null ? DEFAULT_MOTION_LEVEL : kept[1];
        }
        return 0;
    }

    /** Keeps the channel's motion detection; 0 ok, -1 without a device id. */
    public int setMotionDetect(String devId, TAlarmMotionDetect motion) {
        if (TextUtils.isEmpty(devId))
            return -1;
        synchronized (motions) {
            motions.put(channelKey(devId), new int[]{motion.bIfEnable, motion.iLevel});
        }
        return 0;
    }

    private static String channelKey(String devId) {
        Matcher matcher = CHANNEL.matcher(devId);
        return CameraClient.deviceKey(devId) + "/" + (matcher.find() ? matcher.group(1) : "0");
    }

    private static long seconds(TDateTime t) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
        return calendar.getTimeInMillis() / 1000;
    }
}
