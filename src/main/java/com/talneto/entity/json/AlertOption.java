/*
 * Alert choices that AlarmUtils saves as JSON; the defaults are do-not-disturb off and sound on.
 */
package com.talneto.entity.json;

/**
 * How alarm pushes alert the user: ckwurao 1 = do not disturb, ckVioce 1 = play the alarm sound.
 */
public class AlertOption {
    public int ckwurao = 0;
    public int ckVioce = 1;
}
