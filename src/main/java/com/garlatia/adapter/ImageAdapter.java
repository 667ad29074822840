/*
 * Feeds the gallery grid with one cell per MediaListItem: its thumbnail, and a check box labelled
 * with its description. Check states live in isSelected, indexed by position and sized from the
 * list at construction. A click on a box writes its state back there, and setEdit sets every entry
 * at once and redraws.
 */
package com.garlatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garlatia.entity.MediaListItem;
import com.landaria.R;

import java.util.List;

/**
 * The gallery's cells: a thumbnail and a check box with the file name; isSelected holds which
 * cells are checked.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final List<MediaListItem> data;
    private final int thumbWidth;
    public boolean[] isSelected;

    /** width and height: the screen's; three cells to a row. */
    public ImageAdapter(Context context, List<MediaListItem> data, int width, int height) {
        this.context = context;
        this.data = data;
        // Uses the shorter screen side so cells fit in either orientation: a 1080×1920 screen
        // gives 360.
        thumbWidth = Math.min(width, height) / 3;
        isSelected = new boolean[data.size()];
    }

    /** true checks every cell, false none. */
    public void setEdit(boolean edit) {
        for (int i = 0; i < isSelected.length; i++)
            isSelected[i] = edit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.img_media);
        // Keeps a 4:3 thumbnail: 360 wide gives 270 high.
        image.getLayoutParams().height = thumbWidth * 3 / 4;
        image.setImageBitmap(data.get(position).bmp);
        CheckBox check = (CheckBox) view.findViewById(R.id.cb_media);
        check.setText(data.get(position).description);
        check.setChecked(isSelected[position]);
        // A click listener, unlike a change listener, does not fire on the setChecked above, so
        // restoring a recycled box leaves isSelected untouched.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected[position] = ((CheckBox) v).isChecked();
            }
        });
        return view;
    }
}
