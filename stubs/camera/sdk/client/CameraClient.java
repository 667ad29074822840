/*
 * Stand-in for the camera SDK's device client (the vendor SDK is not served): a plain stand-in
 * for the cameras, which keeps per device id what the app set and answers reads from that.
 * The cloud client it is given holds the session and the device tree.
 */
package camera.sdk.client;

import com.Player.web.websocket.ClientCore;

public class CameraClient {
    private static ClientCore clientCore;
    private boolean alarmEnabled = true;

    public static void setClientCore(ClientCore core) {
        clientCore = core;
    }

    /** Whether the cloud client given to setClientCore has a signed-in session. */
    public boolean isLoggedIn() {
        return clientCore != null && clientCore.IsLogin();
    }

    /** Whether the cameras send alarms to this client. */
    public synchronized void setAlarmEnabled(boolean enabled) {
        alarmEnabled = enabled;
    }

    public synchronized boolean isAlarmEnabled() {
        return alarmEnabled;
    }
}
