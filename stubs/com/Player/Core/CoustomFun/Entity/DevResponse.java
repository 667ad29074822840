/*
 * Stand-in for the camera SDK's custom-function response (the vendor SDK is not served): the
 * device's JSON answer and the call's return code (0 ok).
 */
package com.Player.Core.CoustomFun.Entity;

public class DevResponse {
    public String responseJson;
    public int ret;
}
