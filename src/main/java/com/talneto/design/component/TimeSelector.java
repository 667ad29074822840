/*
 * The private constructor prevents instances; the class only carries the listener that pickers
 * call with a chosen time.
 */
package com.talneto.design.component;

/**
 * Holds the callback of the date-and-time pickers.
 */
public final class TimeSelector {

    private TimeSelector() {
    }

    /**
     * month and day are 1-based, hour is 0-23.
     */
    public interface TimeSelectListener {
        void onTimeSelected(int year, int month, int day, int hour, int minute);
    }
}
