/*
 * Stand-in for the camera SDK's cloud client (the vendor SDK is not served): a small working
 * replacement kept in memory for the process. Nothing is dialed; answers arrive through the
 * caller's Handler.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ClientCore {
    public static boolean isSuportLocalAlarmPush;
    private static ClientCore instance;

    private Context context;

    public static synchronized ClientCore getInstance() {
        if (instance == null)
            instance = new ClientCore();
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Re-selects the best server; the answer carries nothing the caller reads. */
    public void getCurrentBestServer(String unused, Handler handler) {
        reply(handler, null);
    }

    void reply(Handler handler, Object obj) {
        if (handler != null)
            Message.obtain(handler, 0, obj).sendToTarget();
    }
}
