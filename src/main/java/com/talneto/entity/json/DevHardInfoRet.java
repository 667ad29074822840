/*
 * Receives a hardware answer whose Value is parsed into a DevHardInfo.
 */
package com.talneto.entity.json;

import com.talneto.entity.DevHardInfo;

/**
 * The device's answer to a hardware information request: Result 1 on success.
 */
public class DevHardInfoRet {
    public int Result;
    public DevHardInfo Value;
}
