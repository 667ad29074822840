/*
 * Stand-in for the camera SDK's alarm-setting record (the vendor SDK is not served): the cloud's
 * alarm setting of a device as the app reads it.
 */
package com.Player.Source;

import com.Player.web.response.DevAlarmSetting;

public class TAlarmSetInfor {
    /** 1 when alarms of the device are pushed. */
    public int bIfSetAlarm;

    public static TAlarmSetInfor toTAlarmSetInfor(DevAlarmSetting setting) {
        TAlarmSetInfor info = new TAlarmSetInfor();
        info.bIfSetAlarm = setting.alarm_state;
        return info;
    }
}
