/*
 * Stand-in for the camera SDK's per-device alarm setting as the cloud keeps it (the vendor SDK is
 * not served): alarm_state 1 when alarms of the device are pushed, 0 when not.
 */
package com.Player.web.response;

public class DevAlarmSetting {
    public String dev_id;
    public int alarm_state;
}
