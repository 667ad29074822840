/*
 * Feeds a grid with one square tile per MediaItem, sized so three fit across the screen, and keeps
 * a parallel array of check marks that the screen reads to know which items to delete. The marks
 * live in selectedStates by position. Each check box's listener writes straight into that array.
 * When the screen sets refreshFlag after the list changed, the next getView call reallocates the
 * array to the list's size, which clears every mark.
 */
package com.GalroTec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalroTec.bean.MediaItem;
import com.xvrview.R;

import java.util.List;

/**
 * Square tiles of local media: the thumbnail, the file name and a check box that marks the tile
 * for deletion in selectedStates.
 */
public class ResourceAdapter extends BaseAdapter {
    /** Marks by position; as long as the list. */
    public boolean[] selectedStates;
    /** Set when the screen comes back; the next drawing pass sizes the marks to the list again. */
    public boolean refreshFlag;

    private final Context context;
    private final List<MediaItem> items;
    private final int screenWidth;
    private final int screenHeight;
    private boolean layoutFlag;

    public ResourceAdapter(Context context, List<MediaItem> items, int screenWidth, int screenHeight) {
        this.context = context;
        this.items = items;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Sized from the list at construction, so every mark starts false.
        this.selectedStates = new boolean[items.size()];
    }

    /** true: tiles sized from the screen's height (landscape), false: from its width. */
    public void setLayoutFlag(boolean layoutFlag) {
        this.layoutFlag = layoutFlag;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (refreshFlag) {
            refreshFlag = false;
            // A new array is made only when the size differs, so marks survive a refresh that left
            // the count unchanged.
            if (selectedStates.length != items.size())
                selectedStates = new boolean[items.size()];
        }
        if (view == null) {
            view = View.inflate(context, R.layout.lay_hsl1207_item_resource, null);
            // Integer division: a 1080-pixel width gives 360-pixel tiles. The size is set only on
            // a freshly inflated view, so recycled tiles keep the edge they were first given.
            int edge = (layoutFlag ? screenHeight : screenWidth) / 3;
            view.setLayoutParams(new AbsListView.LayoutParams(edge, edge));
        }
        MediaItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.hsid1207item_thumb)).setImageBitmap(item.thumbnail);
        ((TextView) view.findViewById(R.id.hsid1207item_label)).setText(item.label);
        CheckBox check = view.findViewById(R.id.hsid1207item_check);
        // Cleared before setChecked so that restoring a recycled box's state cannot fire the
        // listener of the position it showed before and overwrite that mark.
        check.setOnCheckedChangeListener(null);
        check.setChecked(selectedStates[position]);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Captures this call's position, so each box writes only the mark of the tile it
                // currently shows.
                selectedStates[position] = checked;
            }
        });
        return view;
    }
}
