/*
 * Stand-in for the camera SDK's generic cloud request reply (the vendor SDK is not served):
 * code 200 when the request succeeded, data the reply's JSON body.
 */
package com.Player.web.response;

public class ResponseNewBaseDictionary {
    public int code;
    public Object data;
}
