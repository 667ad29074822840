/*
 * Stand-in for the camera SDK's server list reply (the vendor SDK is not served).
 */
package com.Player.web.response;

public class ResponseGetServerList {
    public ResponseHeader h;
    public Body b;

    public static class Body {
        public ServerListInfo[] srvs;
    }
}
