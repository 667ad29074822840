package com.talneto.fragment;

/**
 * The map tab; the home adds it only when a map service is configured.
 */
public class MapFragment extends TabFragment {
}
