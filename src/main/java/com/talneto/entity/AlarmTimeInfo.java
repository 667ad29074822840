/*
 * Builds enabled spans through create. The two factories split a day at noon, and the second ends
 * at 86340 seconds, one minute before midnight.
 */
package com.talneto.entity;

/**
 * One alarm time span of a day (seconds since midnight), on or off.
 */
public class AlarmTimeInfo {
    public int startTime;
    public int endTime;
    public boolean enabled;

    private static AlarmTimeInfo create(int startTime, int endTime) {
        AlarmTimeInfo info = new AlarmTimeInfo();
        info.startTime = startTime;
        info.endTime = endTime;
        info.enabled = true;
        return info;
    }

    /** 00:00 to 12:00. */
    public static AlarmTimeInfo createAlarmTimeInfo1() {
        // 12 * 3600 = 43200 seconds, which is noon.
        return create(0, 12 * 3600);
    }

    /** 12:00 to 23:59. */
    public static AlarmTimeInfo createAlarmTimeInfo2() {
        return create(12 * 3600, 23 * 3600 + 59 * 60);
    }
}
