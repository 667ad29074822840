/*
 * A fastjson bean for one alarm-output write. The Operation and Request_Type keys come from
 * DeviceRequest, and toBytes sends them together with this Value object.
 */
package com.talneto.entity.json;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Sets one alarm output: Operation 105, Request_Type 1, Value {Channel, Enable (0 closed, 1 auto,
 * 2 open)}. The answer carries Result (1 = ok).
 */
public class AlarmOutputSetting extends DeviceRequest {
    @JSONField(name = "Value")
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * Serialized as the nested Value object. The JSONField names fix the capitalized keys the
     * device expects, so the Java field names can change without changing the wire format.
     */
    public static class ValueBean {
        @JSONField(name = "Channel")
        private int channel;
        @JSONField(name = "Enable")
        private int enable;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}
