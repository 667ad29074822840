/*
 * Stand-in for the camera SDK's device-node record (the vendor SDK is not served): the connection
 * of a device node as the app edits it.
 */
package com.Player.Source;

public class TDevNodeInfor {
    public String sNodeName;
    public String pAddress;
    public int devport;
    public String pDevUser;
    public String pDevPwd;
    public int dwVendorId;
    public int iChNo;
    public int streamtype;
}
