/*
 * Shows a fixed array of names, one per row, using the array index as both item id and position.
 */
package com.talneto.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One text row per sensitivity name.
 */
public class SensorTypeAdapter extends BaseAdapter {
    private final Context context;
    private final String[] types;

    /**
     * Keeps the caller's array rather than a copy, so changes to it appear on the next redraw.
     */
    public SensorTypeAdapter(Context context, String[] types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(types[position]);
        return convertView;
    }
}
