/*
 * Stand-in for the camera SDK's user info reply (the vendor SDK is not served).
 */
package com.Player.web.response;

public class ResponseQueryUserInfo {
    public ResponseHeader h;
    public Body b;

    public static class Body {
        public String user_name;
        public String email;
        public String user_phone;
    }
}
