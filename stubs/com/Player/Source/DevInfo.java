/*
 * Stand-in for the camera SDK's device-information record (the vendor SDK is not served).
 */
package com.Player.Source;

public class DevInfo {
    /** Firmware version number. */
    public int usDevVerNo;
}
