package com.talneto.entity.json;

/**
 * Asks the device for its abilities: custom function Operation 109, Request_Type 0.
 */
public class ReqDevAbilityLevel extends DeviceRequest {
}
