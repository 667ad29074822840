/*
 * Stand-in for the camera SDK's device state entry (the vendor SDK is not served).
 */
package com.Player.web.response;

public class DevState {
    public String dev_id;
    public int state;
}
