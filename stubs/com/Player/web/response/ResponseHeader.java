/*
 * Stand-in for the header of the camera SDK's cloud replies (the vendor SDK is not served):
 * e is the reply code, 200 when the request succeeded.
 */
package com.Player.web.response;

public class ResponseHeader {
    public int e;
}
