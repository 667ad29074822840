/*
 * Base of the fastjson device requests. Subclasses add their own Value, and toBytes turns the
 * whole object into UTF-8 JSON for sending. Result is only read from answers and never sent.
 */
package com.talneto.entity.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.StandardCharsets;

/**
 * A device's custom-function JSON request {"Operation":n,"Request_Type":0 read or 1 write}; its
 * answer carries Result (1 = ok).
 */
public class DeviceRequest {
    private int operation;
    private int request_Type;
    private int result;

    @JSONField(name = "Operation")
    public int getOperation() {
        return operation;
    }

    @JSONField(name = "Operation")
    public void setOperation(int operation) {
        this.operation = operation;
    }

    @JSONField(name = "Request_Type")
    public int getRequest_Type() {
        return request_Type;
    }

    @JSONField(name = "Request_Type")
    public void setRequest_Type(int request_Type) {
        this.request_Type = request_Type;
    }

    /**
     * serialize = false keeps Result out of outgoing requests, while the setter still takes it
     * from a parsed answer.
     */
    @JSONField(name = "Result", serialize = false)
    public int getResult() {
        return result;
    }

    @JSONField(name = "Result")
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Example: a ReqDevAbilityLevel with operation 109 and request type 0 becomes a JSON object
     * holding Operation 109 and Request_Type 0, with no Result.
     */
    public byte[] toBytes() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }
}
