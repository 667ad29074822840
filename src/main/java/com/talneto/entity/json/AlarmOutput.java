/*
 * Maps the Value part of that reply for fastjson, which matches the capitalized JSON keys through
 * the JSONField names and fills the fields through the setters. The request fields come from
 * DeviceRequest.
 */
package com.talneto.entity.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The device's alarm outputs (relays), custom function Operation 105. Request_Type 0 asks for the
 * channel list; the answer carries Result (1 = ok) and Value.Channels with each channel's Enable
 * (0 closed, 1 auto, 2 open).
 */
public class AlarmOutput extends DeviceRequest {
    /**
     * Stays null when a reply carries no Value.
     */
    @JSONField(name = "Value")
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * Wrapper for Value, whose only key is Channels.
     */
    public static class ValueBean {
        @JSONField(name = "Channels")
        private List<ChannelsBean> channels;

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public void setChannels(List<ChannelsBean> channels) {
            this.channels = channels;
        }

        /**
         * One relay: Channel is its number and Enable uses the codes above; an int missing from
         * the reply stays 0.
         */
        public static class ChannelsBean {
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
}
