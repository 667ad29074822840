/*
 * Stand-in for the camera SDK's motion-detection record (the vendor SDK is not served). Its only
 * caller here declares a field of this type and reads nothing.
 */
package com.Player.Source;

public class TAlarmMotionDetect {
}
