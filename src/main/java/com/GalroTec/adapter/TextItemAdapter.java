/*
 * Shows a string array as a plain list, one entry per row, in the platform's single-line row
 * layout.
 */
package com.GalroTec.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One text row per entry.
 */
public class TextItemAdapter extends ArrayAdapter<String> {
    public TextItemAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
