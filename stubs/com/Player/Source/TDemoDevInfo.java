/*
 * Stand-in for the camera SDK's demo-device record (the vendor SDK is not served).
 */
package com.Player.Source;

public class TDemoDevInfo {
    public int iConnMode;
    public int iVendorId;
    public String sCameraId;
    public String sConnParam;
    public String sDevName;
    public String sShareName;
    public String sPicLink;
}
