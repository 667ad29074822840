/*
 * Stand-in for the camera SDK's player and alarm core (the vendor SDK is not served): no video
 * is drawn. A player keeps what the app set and changes state on play, playback, pause, resume
 * and stop: 0 ready, 1 connecting, 2 playing, 3 failed, 4 stopped, 6 paused, 10 buffering,
 * negatives errors. A snapshot writes a small blank picture; a record creates its file on start
 * and finishes it on stop.
 */
package camera.sdk.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.Player.Source.TDateTime;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class AlarmClient {
    /** Whether alarm handling is switched on for the process. */
    public static boolean enabled;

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

    private static long seconds(TDateTime t) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
        return calendar.getTimeInMillis() / 1000;
    }
}
