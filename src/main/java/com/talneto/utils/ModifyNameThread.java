/*
 * Runs one blocking setDevName call off the main thread. The outcome goes to the handler as an
 * empty message.
 */
package com.talneto.utils;

import android.os.Handler;

import camera.sdk.client.CameraClient;

/**
 * Names a searched device; tells the handler 10 when it took the name, 11 when it refused.
 */
public class ModifyNameThread extends Thread {
    private final CameraClient client;
    private final SearchDeviceInfo device;
    private final Handler handler;
    private final String name;

    public ModifyNameThread(CameraClient client, SearchDeviceInfo device, Handler handler, String name) {
        this.client = client;
        this.device = device;
        this.handler = handler;
        this.name = name;
    }

    @Override
    public void run() {
        // Only a result of 0 counts as success (10); every other code maps to 11.
        handler.sendEmptyMessage(client.setDevName(device.sDevId, name) == 0 ? 10 : 11);
    }
}
