package com.talneto.fragment;

/**
 * The alarm tab; the home adds it only when an alarm service is configured.
 */
public class AlarmFragment extends TabFragment {
}
