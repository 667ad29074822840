/*
 * Stores a weekday array and a span list. setWeeks keeps its own copy of the array and needs it
 * non-null. The span list is stored as given.
 */
package com.talneto.entity;

import java.util.List;

/**
 * An alarm schedule: the weekdays it holds on (7 entries, 1 on, 0 off) and its time spans.
 */
public class AlarmTimeListInfo {
    private int[] weeks;
    private List<AlarmTimeInfo> timeList;

    public int[] getWeeks() {
        return weeks;
    }

    public void setWeeks(int[] weeks) {
        this.weeks = weeks.clone();
    }

    public List<AlarmTimeInfo> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<AlarmTimeInfo> timeList) {
        this.timeList = timeList;
    }
}
