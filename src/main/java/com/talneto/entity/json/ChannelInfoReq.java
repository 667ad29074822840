/*
 * Builds a per-channel request through setters. Gson writes the private fields by name, which is
 * why they keep the device's capitalized spelling and need no getters.
 */
package com.talneto.entity.json;

/**
 * A per-channel device request, sent as JSON with Gson (field names are the keys):
 * {"Operation":n,"Request_Type":0 read or 1 write,"Value":{"Channel":c,"Enable":e}}.
 */
public class ChannelInfoReq {
    private int Operation;
    private int Request_Type;
    private ValueBean Value;

    public void setOperation(int operation) {
        Operation = operation;
    }

    public void setRequest_Type(int request_Type) {
        Request_Type = request_Type;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    /**
     * Becomes the nested Value object. A field left unset goes out as 0, since int fields default
     * to zero.
     */
    public static class ValueBean {
        private int Channel;
        private int Enable;

        public void setChannel(int channel) {
            Channel = channel;
        }

        public void setEnable(int enable) {
            Enable = enable;
        }
    }
}
