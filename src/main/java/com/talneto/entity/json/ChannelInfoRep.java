/*
 * Holds a parsed per-channel answer. The public field names are the answer's JSON keys, so
 * renaming them would leave them unfilled.
 */
package com.talneto.entity.json;

import java.util.List;

/**
 * The device's answer to a per-channel request: Result 1 on success, and each channel's Enable.
 */
public class ChannelInfoRep {
    public int Result;
    public List<ValueBean> Value;

    public int getResult() {
        return Result;
    }

    public List<ValueBean> getValue() {
        return Value;
    }

    /**
     * One entry per channel; Value is a list, so one answer may report several channels.
     */
    public static class ValueBean {
        public int Channel;
        public int Enable;

        public int getEnable() {
            return Enable;
        }

        public int getChannel() {
            return Channel;
        }
    }
}
