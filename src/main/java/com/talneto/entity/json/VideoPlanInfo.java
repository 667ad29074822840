/*
 * Holds a parsed record plan. Value names the channel and its Plan, whose Week_sect list gives
 * each weekday's Schedule spans. The public field names are the JSON keys.
 */
package com.talneto.entity.json;

import java.io.Serializable;
import java.util.List;

/**
 * The device's answer to a record-plan request (Operation 106): Result 1 on success, and for a
 * channel the spans each weekday records in (Week 0 is the seventh day).
 */
public class VideoPlanInfo {
    public int Result;
    public ValueBean Value;

    public int getResult() {
        return Result;
    }

    public ValueBean getValue() {
        return Value;
    }

    /**
     * Every nested type implements Serializable because Java serialization of the plan fails on
     * any member that does not.
     */
    public static class ValueBean implements Serializable {
        public int Channel;
        public PlanBean Plan;

        public PlanBean getPlan() {
            return Plan;
        }

        public static class PlanBean implements Serializable {
            public List<WeekSectBean> Week_sect;

            public List<WeekSectBean> getWeek_sect() {
                return Week_sect;
            }

            public static class WeekSectBean implements Serializable {
                public int Week;
                public List<ScheduleBean> Schedule;

                public int getWeek() {
                    return Week;
                }

                public List<ScheduleBean> getSchedule() {
                    return Schedule;
                }

                /** A span in seconds since midnight; each Ena_ is 1 on, 0 off, -1 not offered. */
                public static class ScheduleBean implements Serializable {
                    /**
                     * Example: Start_time 28800 and End_time 64800 span 08:00 to 18:00, since
                     * 28800 / 3600 = 8 and 64800 / 3600 = 18.
                     */
                    public int Start_time;
                    public int End_time;
                    public int Ena_general;
                    public int Ena_inputalarm;
                    public int Ena_motion;
                    public int Ena_analyalarm;
                }
            }
        }
    }
}
