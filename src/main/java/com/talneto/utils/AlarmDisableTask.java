/*
 * Sends push-off requests through ClientCore and turns the cloud's answer into 0 or 1 on the
 * caller's handler via replyTo, which AlarmEnableTask shares. start needs setType(TYPE_ALL) first,
 * because the type defaults to 0.
 */
package com.talneto.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.talneto.entity.PlayNode;

/**
 * Turns alarm pushes off on the cloud: one device's (disable) or, with type 4, every device's
 * (start). The answer comes to the handler: what 0 done, 1 failed.
 */
public class AlarmDisableTask {
    /** Every device of the signed-in user. */
    public static final int TYPE_ALL = 4;

    private final String devId;
    private final String token;
    private final Handler handler;
    private int type;

    public AlarmDisableTask(Context context, String devId, String token, PlayNode node, Handler handler) {
        this.devId = devId;
        this.token = token;
        this.handler = handler;
    }

    public void disable() {
        ClientCore.getInstance().setAlarmPush(devId, 0, token, replyTo(handler));
    }

    /**
     * Returns this so the call can be chained before start.
     */
    public AlarmDisableTask setType(int type) {
        this.type = type;
        return this;
    }

    public void start() {
        // Any other type reports 1 at once, without asking the cloud.
        if (type != TYPE_ALL) {
            handler.sendEmptyMessage(1);
            return;
        }
        ClientCore.getInstance().cancelAllAlarmPush(replyTo(handler));
    }

    /** A handler for the cloud's answer that tells handler 0 (code 200) or 1. */
    static Handler replyTo(final Handler handler) {
        // Built on the main looper, so the answer reaches the caller's handler from the main
        // thread. msg.obj must hold a ResponseCommon.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon response = (ResponseCommon) msg.obj;
                // Only h.e equal to 200 counts as done; every other value reports 1.
                handler.sendEmptyMessage(response.h.e == 200 ? 0 : 1);
            }
        };
    }
}
