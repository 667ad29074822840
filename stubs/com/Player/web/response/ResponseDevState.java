/*
 * Stand-in for the camera SDK's device state reply (the vendor SDK is not served).
 */
package com.Player.web.response;

import java.util.List;

public class ResponseDevState {
    public ResponseHeader h;
    public Body b;

    public static class Body {
        public List<DevState> devs;
    }
}
