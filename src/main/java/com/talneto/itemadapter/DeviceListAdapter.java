/*
 * Lists demo devices with thumbnails stored by row position in a SparseArray. setDevices swaps the
 * list and drops all thumbnails, since they belong to the old positions. setThumbnail fills them
 * in as they load.
 */
package com.talneto.itemadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TDemoDevInfo;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo devices: a thumbnail (a placeholder until one is loaded) and the name per row.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private List<TDemoDevInfo> devices = new ArrayList<>();
    private final SparseArray<Bitmap> thumbnails = new SparseArray<>();

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<TDemoDevInfo> devices) {
        this.devices = devices;
        thumbnails.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so the picture appears only when the row is next drawn. The caller
     * can call notifyDataSetChanged to show it at once.
     */
    public void setThumbnail(int index, Bitmap bitmap) {
        thumbnails.put(index, bitmap);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public TDemoDevInfo getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_demo_device, parent, false);
        // A null entry means no thumbnail has been loaded yet. The placeholder also replaces any
        // bitmap left in a recycled row.
        Bitmap thumbnail = thumbnails.get(position);
        ImageView image = view.findViewById(R.id.iv_thumbnail);
        if (thumbnail != null)
            image.setImageBitmap(thumbnail);
        else
            image.setImageResource(R.drawable.loding_demo);
        ((TextView) view.findViewById(R.id.tv_name)).setText(getItem(position).sDevName);
        return view;
    }
}
