/*
 * Holds just one field; any other hardware keys are not kept.
 */
package com.talneto.entity;

/**
 * The device's hardware information (Operation 7); SYS_Build is its firmware build date, y-m-d.
 */
public class DevHardInfo {
    public String SYS_Build;
}
