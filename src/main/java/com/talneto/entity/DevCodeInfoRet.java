/*
 * Pairs the status code with the settings payload in Value.
 */
package com.talneto.entity;

/**
 * The device's answer to an encoding request: Result 1 on success.
 */
public class DevCodeInfoRet {
    public int Result;
    public DevCodeInfo Value;
}
