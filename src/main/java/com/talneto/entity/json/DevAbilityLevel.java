/*
 * Parses the ability answer with fastjson. JSONField names map the device's keys onto Java fields,
 * and the three lists in Value hold one flag per channel.
 */
package com.talneto.entity.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The device's answer to Operation 109: Result (1 = ok) and, per channel, 1 where it can talk
 * locally, by radio or through the front end.
 */
public class DevAbilityLevel {
    @JSONField(name = "Result")
    private int result;
    @JSONField(name = "Value")
    private ValueBean value;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * Each list holds one entry per channel. A key missing from the answer leaves its list null,
     * so a caller must check it before reading.
     */
    public static class ValueBean {
        @JSONField(name = "Talk_Local")
        private List<Integer> talk_Local;
        @JSONField(name = "Talk_Radio")
        private List<Integer> talk_Radio;
        /**
         * The JSONField name keeps the device's key spelling, whatever the Java field is called.
         */
        @JSONField(name = "Talk_Front_End")
        private List<Integer> talk_Front_End;

        public List<Integer> getTalk_Local() {
            return talk_Local;
        }

        public void setTalk_Local(List<Integer> talk_Local) {
            this.talk_Local = talk_Local;
        }

        public List<Integer> getTalk_Radio() {
            return talk_Radio;
        }

        public void setTalk_Radio(List<Integer> talk_Radio) {
            this.talk_Radio = talk_Radio;
        }

        public List<Integer> getTalk_Front_End() {
            return talk_Front_End;
        }

        public void setTalk_Front_End(List<Integer> talk_Front_End) {
            this.talk_Front_End = talk_Front_End;
        }
    }
}
