/*
 * Renders each AlarmTimeInfo as a check box and writes check changes straight back into the list
 * it was given. The caller then reads the edited spans from that same list.
 */
package com.talneto.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.talneto.entity.AlarmTimeInfo;
import com.xvrview.R;

import java.util.List;
import java.util.Locale;

/**
 * The alarm time spans, one row each ("HH:mm-HH:mm") with a box that turns the span on or off in
 * the list itself.
 */
public class AlarmTimeAdapter extends BaseAdapter {
    private final Context context;
    private final List<AlarmTimeInfo> times;

    public AlarmTimeAdapter(Context context, List<AlarmTimeInfo> times) {
        this.context = context;
        this.times = times;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_time, parent, false);
        final AlarmTimeInfo info = times.get(position);
        // The root of the row layout must be a CheckBox for this cast to work.
        CheckBox box = (CheckBox) convertView;
        // Cleared first because a recycled box still has the previous row's listener. Otherwise
        // setChecked would write into that row's span.
        box.setOnCheckedChangeListener(null);
        // Times are seconds since midnight. For 30600: 30600 / 3600 = 8 hours and 30600 / 60 % 60
        // = 30 minutes, which shows as 08:30.
        box.setText(String.format(Locale.ROOT, "%02d:%02d-%02d:%02d", info.startTime / 3600, info.startTime / 60 % 60,
                info.endTime / 3600, info.endTime / 60 % 60));
        box.setChecked(info.enabled);
        box.setOnCheckedChangeListener((button, checked) -> info.enabled = checked);
        return convertView;
    }
}
