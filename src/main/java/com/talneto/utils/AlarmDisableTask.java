package com.talneto.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.talneto.entity.PlayNode;

/**
 * Turns alarm pushes off on the cloud. The answer comes to the handler: what 0 done, 1 failed.
 */
public class AlarmDisableTask {
    /** Every device of the signed-in user. */
    public static final int TYPE_ALL = 4;

    private final Handler handler;
    private int type;

    public AlarmDisableTask(Context context, String devId, String token, PlayNode node, Handler handler) {
        this.handler = handler;
    }

    public AlarmDisableTask setType(int type) {
        this.type = type;
        return this;
    }

    public void start() {
        if (type != TYPE_ALL) {
            handler.sendEmptyMessage(1);
            return;
        }
        ClientCore.getInstance().cancelAllAlarmPush(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon response = (ResponseCommon) msg.obj;
                handler.sendEmptyMessage(response.h.e == 200 ? 0 : 1);
            }
        });
    }
}
