/*
 * Stand-in for the camera SDK's device-tree node record (the vendor SDK is not served).
 * Node types: 0 directory, 1 DVR, 2 camera.
 */
package com.Player.Source;

import java.io.Serializable;

public class TFileListNode implements Serializable {
    public static final int TYPE_DIRECTORY = 0;
    public static final int TYPE_DVR = 1;
    public static final int TYPE_CAMERA = 2;

    public String dwNodeId = "";
    public String dwParentNodeId = "";
    public String sNodeName = "";
    public String sDevId = "";
    public int iNodeType;
    public int id_type;
    public int iConnMode;
    public int ucDevState;
}
