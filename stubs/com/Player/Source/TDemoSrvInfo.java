/*
 * Stand-in for the camera SDK's demo-server record (the vendor SDK is not served): the stream
 * server that plays the demo devices and how many it lists.
 */
package com.Player.Source;

public class TDemoSrvInfo {
    public int iDevNum;
    public String sStreamSrvIpaddr;
    public int iStreamSrvPort;
}
