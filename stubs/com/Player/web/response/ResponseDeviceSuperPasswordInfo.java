/*
 * Stand-in for the camera SDK's device super password reply (the vendor SDK is not served).
 */
package com.Player.web.response;

public class ResponseDeviceSuperPasswordInfo {
    public ResponseHeader h;
    public Body b;

    public static class Body {
        public String super_password;
    }
}
