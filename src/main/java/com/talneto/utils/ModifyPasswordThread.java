/*
 * Runs one blocking setDevPassword call off the main thread, sending the old and new password
 * together. The outcome goes to the handler as an empty message.
 */
package com.talneto.utils;

import android.os.Handler;

import camera.sdk.client.CameraClient;

/**
 * Changes a searched device's password; tells the handler 10 when done, 11 when the device
 * refused (the old password is not its one).
 */
public class ModifyPasswordThread extends Thread {
    private final CameraClient client;
    private final SearchDeviceInfo device;
    private final Handler handler;
    private final String oldPassword, newPassword;

    public ModifyPasswordThread(CameraClient client, SearchDeviceInfo device, Handler handler, String oldPassword,
                                String newPassword) {
        this.client = client;
        this.device = device;
        this.handler = handler;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        // Only a result of 0 counts as success (10); every other code maps to 11. The device id is
        // read when the thread runs, not when it is built.
        handler.sendEmptyMessage(client.setDevPassword(device.sDevId, oldPassword, newPassword) == 0 ? 10 : 11);
    }
}
