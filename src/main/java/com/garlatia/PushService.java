/*
 * A service with nothing to bind: onBind returns null. Its static flag is state shared across the
 * app.
 */
package com.garlatia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service of the alarm push; isRefreshList is cleared when the home screen exits.
 */
public class PushService extends Service {
    public static boolean isRefreshList;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
