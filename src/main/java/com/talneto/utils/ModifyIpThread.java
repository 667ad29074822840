/*
 * Runs one blocking setNetConfig call off the main thread. It passes the outcome back only as an
 * empty message, so the receiving handler knows success or failure but no details.
 */
package com.talneto.utils;

import android.os.Handler;

import camera.sdk.client.CameraClient;

/**
 * Sets a searched device's address settings on the device; tells the handler 10 when it took
 * them, 11 when it refused.
 */
public class ModifyIpThread extends Thread {
    private final CameraClient client;
    private final SearchDeviceInfo device;
    private final Handler handler;
    private final String ip, mask, gateway;
    private final boolean dhcp;

    public ModifyIpThread(CameraClient client, SearchDeviceInfo device, Handler handler, String ip, String mask,
                          String gateway, boolean dhcp) {
        this.client = client;
        this.device = device;
        this.handler = handler;
        this.ip = ip;
        this.mask = mask;
        this.gateway = gateway;
        this.dhcp = dhcp;
    }

    @Override
    public void run() {
        // A result of 0 is success; any other value becomes 11. The message is posted from this
        // thread and delivered on the handler's own looper.
        handler.sendEmptyMessage(client.setNetConfig(device.sDevId, ip, mask, gateway, dhcp) == 0 ? 10 : 11);
    }
}
