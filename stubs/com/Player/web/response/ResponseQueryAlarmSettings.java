/*
 * Stand-in for the camera SDK's alarm settings reply (the vendor SDK is not served).
 */
package com.Player.web.response;

public class ResponseQueryAlarmSettings {
    public ResponseHeader h;
    public Body b;

    public static class Body {
        public DevAlarmSetting[] devs;
    }
}
