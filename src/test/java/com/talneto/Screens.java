/*
 * Static helpers the Robolectric screen tests share. They drain the main looper, poll for answers,
 * write and read views by id, build an activity from an intent, write a small PNG, and build one
 * local moment both as a TDateTime and as epoch seconds. waitUntil and idle together let work
 * posted from worker threads reach the main thread while a test waits.
 */
package com.talneto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.Source.TDateTime;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** What the screen tests do as a user would: start a screen, type, read, and wait for answers. */
public class Screens {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Work runs on a worker thread and answers on the main one. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times, 10 ms apart, so for about three seconds. Each pass idles the
        // main looper so that an answer posted from a worker thread is delivered before the
        // condition is read again.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The condition is read once more after the loop, so a condition that never turns true
        // fails the test instead of passing when the loop runs out.
        assertTrue(done.getAsBoolean());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A small real picture in that file: a picture address in a test is a local file. */
    public static void picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8 by 8 bitmap as PNG; PNG is lossless, so the quality argument of 100 has
            // no effect on it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so the intent must be explicit.
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** 2024-05-01 at hour:minute, as the playback tests search it. */
    public static TDateTime time(int hour, int minute) {
        TDateTime t = new TDateTime();
        t.iYear = 2024;
        // Month 5 here is the same month as Calendar.MAY in seconds(), so time(h, m) and
        // seconds(h, m) describe one moment.
        t.iMonth = 5;
        t.iDay = 1;
        t.iHour = hour;
        t.iMinute = minute;
        return t;
    }

    /** The same moment in seconds since the epoch. */
    public static long seconds(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() resets every field, milliseconds included, so the result is a whole number of
        // seconds in the default time zone. For example, seconds(10, 15) - seconds(10, 0) = 900.
        c.clear();
        c.set(2024, Calendar.MAY, 1, hour, minute, 0);
        return c.getTimeInMillis() / 1000;
    }
}
