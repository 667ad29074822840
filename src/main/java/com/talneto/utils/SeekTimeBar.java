/*
 * A custom view mapping a time range onto its width. setPlayCoreAndParameters fixes the range and
 * the player, setTimeArea the record files, setTime the position. onDraw draws all three, and a
 * touch release starts playback from the time under the finger. All times are turned into epoch
 * seconds with the default Calendar's time zone, so start, end and files must use the same zone.
 */
package com.talneto.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import camera.sdk.client.AlarmClient;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.xvrview.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Playback time bar: its width is the time range, record files are drawn on it and a line marks
 * the play position. Releasing a touch at x plays the range from the time at x.
 */
public class SeekTimeBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AlarmClient player;
    private TDateTime end;
    private int type;
    /** Range and position in seconds since the epoch. */
    private long startSec, endSec, time;
    private String date = "";
    private List<TVideoFile> files;
    /**
     * While true, setTime is ignored, so the position follows the finger and not the player.
     */
    private boolean touching;

    public SeekTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is 12 scaled pixels, so it follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDate(String date) {
        this.date = date;
        invalidate();
    }

    /** The player a seek plays, the range from start to end, and the play type it takes. */
    public void setPlayCoreAndParameters(AlarmClient player, TDateTime start, TDateTime end, int type) {
        this.player = player;
        this.end = end;
        this.type = type;
        startSec = seconds(start.iYear, start.iMonth, start.iDay, start.iHour, start.iMinute, start.iSecond);
        endSec = seconds(end.iYear, end.iMonth, end.iDay, end.iHour, end.iMinute, end.iSecond);
        invalidate();
    }

    /** The record files drawn on the bar. */
    public void setTimeArea(List<TVideoFile> files) {
        this.files = files;
        invalidate();
    }

    /** The play position, in seconds since the epoch; ignored while the bar is touched. */
    public void setTime(long time) {
        if (!touching) {
            this.time = time;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The x position is clamped to 0..1 of the width, then mapped into the range. For example,
        // a 24-hour range (86400 s) on a width of 1000 with x = 250 gives startSec + 21600, which
        // is 06:00.
        long at = startSec + (long) ((endSec - startSec) * Math.max(0, Math.min(1, event.getX() / getWidth())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                time = at;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                time = at;
                // Playback runs from the touched time to the end given earlier, with the saved
                // type. Nothing is played until setPlayCoreAndParameters has set a player.
                if (player != null)
                    player.playBack(toTDateTime(at), end, type);
                break;
            default:
                // Any other action, such as a cancel, ends the touch without seeking.
                touching = false;
        }
        invalidate();
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(getResources().getColor(R.color.seek_bar_bg));
        // With an empty or reversed range, only the background is drawn, so x never divides by
        // zero.
        if (endSec <= startSec)
            return;
        paint.setColor(getResources().getColor(R.color.seek_bar_record));
        if (files != null) {
            // Each file fills the lower half of the bar from its start x to its end x. A file
            // outside the range is squeezed to the edge by the clamp in x.
            for (TVideoFile f : files)
                canvas.drawRect(x(seconds(f.syear, f.smonth, f.sday, f.shour, f.sminute, f.ssecond)), h / 2f,
                        x(seconds(f.eyear, f.emonth, f.eday, f.ehour, f.eminute, f.esecond)), h, paint);
        }
        paint.setColor(getResources().getColor(R.color.seek_bar_position));
        // The position line is 2 pixels wide, centred on x(time).
        canvas.drawRect(x(time) - 1, 0, x(time) + 1, h, paint);
        // The time is shown as HH:mm:ss in the default time zone, after the date text.
        canvas.drawText(date + " " + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time * 1000)),
                4, paint.getTextSize(), paint);
    }

    private float x(long sec) {
        // The result stays within 0..width even for times outside the range.
        return getWidth() * Math.max(0, Math.min(1, (sec - startSec) / (float) (endSec - startSec)));
    }

    private static long seconds(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the milliseconds, so the same fields always give the same seconds.
        // Calendar months are 0-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis() / 1000;
    }

    private static TDateTime toTDateTime(long sec) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sec * 1000);
        TDateTime t = new TDateTime();
        t.iYear = calendar.get(Calendar.YEAR);
        // MONTH is 0-based, so 1 is added to match the 1-based months read by seconds.
        t.iMonth = calendar.get(Calendar.MONTH) + 1;
        t.iDay = calendar.get(Calendar.DAY_OF_MONTH);
        t.iHour = calendar.get(Calendar.HOUR_OF_DAY);
        t.iMinute = calendar.get(Calendar.MINUTE);
        t.iSecond = calendar.get(Calendar.SECOND);
        return t;
    }
}
