/*
 * Stand-in for the camera SDK's record-file entry of a search (the vendor SDK is not served):
 * s* is the file's start, e* its end.
 */
package com.Player.Source;

import java.io.Serializable;

public class TVideoFile implements Serializable {
    public String FileName;
    public int Channel, nFileSize, nFileType, nParam1, nParam2, iCreateMode, iAlarmEvent;
    public int syear, smonth, sday, shour, sminute, ssecond;
    public int eyear, emonth, eday, ehour, eminute, esecond;
}
