package com.talneto;

import android.app.Activity;

import com.talneto.utils.SearchDeviceInfo;

import java.util.ArrayList;

/**
 * The search for devices on the local network.
 */
public class AcSearchDevice extends Activity {
    /** The devices found, in list order; AcModifyLocalDevice's "position" indexes it. */
    public static ArrayList<SearchDeviceInfo> deviceList;
}
