/*
 * Stand-in for the camera SDK's plain cloud reply (the vendor SDK is not served): sign-in,
 * password change, push setting, node deletion.
 */
package com.Player.web.response;

public class ResponseCommon {
    public ResponseHeader h;
    /** Whether the signed-in session keeps a local device list. */
    public boolean isLocalLogin;
}
