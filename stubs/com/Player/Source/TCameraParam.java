/*
 * Stand-in for the camera SDK's camera-parameter record (the vendor SDK is not served).
 */
package com.Player.Source;

public class TCameraParam {
    /** 1 when the picture is flipped. */
    public int iIfPictureFlip;
}
