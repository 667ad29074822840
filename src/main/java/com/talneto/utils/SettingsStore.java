/*
 * Holds one mutable flag per instance, with no synchronisation. The app is taken as active until
 * setActive(false).
 */
package com.talneto.utils;

/**
 * Runtime settings of the process: whether the app is active (cleared on exit).
 */
public class SettingsStore {
    private boolean active = true;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
