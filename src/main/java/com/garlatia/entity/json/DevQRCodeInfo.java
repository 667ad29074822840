/*
 * Read-only holder filled from JSON, which matches keys to these private field names. No code here
 * sets them otherwise, so renaming a field changes what is read.
 */
package com.garlatia.entity.json;

/**
 * What a device's QR code holds for the super password request (read with Gson): the device's
 * mac and time, and how the password is given: 0 shown, 1 by mail, 2 by message.
 */
public class DevQRCodeInfo {
    private String mac;
    private int type;
    private String time;
    private String email;
    private String area;
    private String phone;

    public String getMac() {
        return mac;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getEmail() {
        return email;
    }

    public String getArea() {
        return area;
    }

    public String getPhone() {
        return phone;
    }
}
