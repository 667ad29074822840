/*
 * A serializable record, so it can travel in an Intent extra. The fields start empty rather than
 * null.
 */
package com.talneto.utils;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A device found by the search on the local network, with its address settings.
 */
public class SearchDeviceInfo implements Serializable {
    public String sDevId = "";
    public String sDevName = "";
    public String sIpaddr_1 = "";
    public String sNetmask_1 = "";
    public String sGateway_1 = "";
    /** 1 when the device takes its address by DHCP. */
    public int bIfEnableDhcp;

    /** The device's name, or its address when it has none. */
    public String getDisplayName() {
        return TextUtils.isEmpty(sDevName) ? sIpaddr_1 : sDevName;
    }
}
