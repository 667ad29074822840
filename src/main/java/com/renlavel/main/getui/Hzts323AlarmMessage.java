/*
 * Field names match the payload's keys exactly, capitals included. The nested aps.alert carries
 * the notification's title and body.
 */
package com.renlavel.main.getui;

/**
 * An alarm as the push payload carries it (JSON).
 */
public class Hzts323AlarmMessage {
    public Aps aps;
    /** The alarmed device's id (its node's sDevId). */
    public String DevId = "";
    public String CameraName;
    public String AlarmTime;
    public String AlarmEvent;
    public String DevChNo;
    public String AlarmSmallImg;

    public static class Aps {
        public Alert alert;
    }

    public static class Alert {
        public String title;
        public String body;
    }
}
