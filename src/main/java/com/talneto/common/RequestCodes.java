package com.talneto.common;

/**
 * Request codes of the program's screens.
 */
public class RequestCodes {
    /** The device settings screen and every screen it opens (zxing's scanner uses 0xc0de). */
    public static final int REQUEST_MODIFY_DEVICE = 100;
}
