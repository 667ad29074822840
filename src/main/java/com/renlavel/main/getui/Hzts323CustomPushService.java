/*
 * An empty service that gives the push library a component to run in. It returns null from onBind.
 */
package com.renlavel.main.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs in; given to PushManager.initialize.
 */
public class Hzts323CustomPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
