/*
 * A plain Serializable bean with getters and setters. id starts empty rather than null, the other
 * strings start null, and isNew starts false.
 */
package com.talneto.entity;

import java.io.Serializable;

/**
 * One alarm message: which device raised what, and when; new until it is read.
 */
public class MessageInfo implements Serializable {
    /**
     * Because id is empty by default, it is null only if setId is given null.
     */
    private String id = "";
    private String name;
    private String message;
    private String time;
    private String alarm_small_image;
    private boolean isNew;

    /** The device id. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAlarm_small_image() {
        return alarm_small_image;
    }

    public void setAlarm_small_image(String alarm_small_image) {
        this.alarm_small_image = alarm_small_image;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
