/*
 * Asks ClientCore to switch one device's push on for a token. The reply goes through
 * AlarmDisableTask.replyTo, which maps it to 0 or 1 for the handler.
 */
package com.talneto.utils;

import android.content.Context;
import android.os.Handler;

import com.Player.web.websocket.ClientCore;
import com.talneto.entity.PlayNode;

/**
 * Turns the alarm push of one device on in the cloud, for this client's push token. The answer
 * comes to the handler: what 0 done, 1 failed.
 */
public class AlarmEnableTask {
    private final String devId;
    private final String token;
    private final Handler handler;

    public AlarmEnableTask(Context context, String devId, String token, PlayNode node, Handler handler) {
        this.devId = devId;
        this.token = token;
        this.handler = handler;
    }

    public void enable() {
        // The same call as AlarmDisableTask.disable, but with 1 instead of 0.
        ClientCore.getInstance().setAlarmPush(devId, 1, token, AlarmDisableTask.replyTo(handler));
    }
}
