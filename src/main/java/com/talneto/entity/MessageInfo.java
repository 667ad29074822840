package com.talneto.entity;

import java.io.Serializable;

/**
 * One alarm message: which device raised what, and when.
 */
public class MessageInfo implements Serializable {
    public String devId;
    public String devName;
    public int alarmType;
    public String alarmTime;
    public boolean isRead;
}
