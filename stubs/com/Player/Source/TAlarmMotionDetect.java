/*
 * Stand-in for the camera SDK's motion-detection record (the vendor SDK is not served).
 */
package com.Player.Source;

public class TAlarmMotionDetect {
    /** 1 when motion detection is on. */
    public int bIfEnable;
    /** Sensitivity, 1 the lowest. */
    public int iLevel;
}
