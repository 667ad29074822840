/*
 * Keeps a time range in static fields, null until some screen assigns them.
 */
package com.talneto;

import android.app.Activity;

import com.Player.Source.TDateTime;

/**
 * A plain Activity that holds the record search's time range, which the record player reads.
 */
public class AcRemoteSearchVideo extends Activity {
    public static TDateTime startTime, endTime;
}
