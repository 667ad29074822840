/*
 * Stand-in for the camera SDK's device QR code decryption (the vendor SDK is not served): it
 * decodes nothing; the QR text is taken as it is, the plain JSON of the device's QR code.
 */
package com.Player.web.websocket;

public class QrcodeEncUtil {
    public static String decrypt(String text) {
        return text;
    }
}
