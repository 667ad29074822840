/*
 * Stand-in for the camera SDK's search-time record (the vendor SDK is not served).
 */
package com.Player.Source;

public class Date_Time {
    public int year, month, day, hour, minute, second;
}
