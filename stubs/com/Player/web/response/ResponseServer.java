/*
 * Stand-in for the camera SDK's best-server reply (the vendor SDK is not served). Callers read it
 * under the short names (h.e, b) and the long ones (header.code, data): both are filled.
 */
package com.Player.web.response;

public class ResponseServer {
    public ResponseHeader h;
    public Body b;
    public Header header;
    public Body data;

    public static class Header {
        public int code;
    }

    public static class Body {
        public String pay_ip;
        public int pay_port;
    }
}
