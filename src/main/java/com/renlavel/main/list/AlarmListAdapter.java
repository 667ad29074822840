package com.renlavel.main.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TFileListNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renlavel.device.Hzts323Live;
import com.renlavel.main.Hzts323Application;
import com.renlavel.main.Hzts323Home;
import com.renlavel.main.customwidget.Hzts323ShowAlarmPic;
import com.renlavel.main.entity.Hzts323MessageInfo;
import com.renlavel.main.entity.Hzts323PlayNode;
import com.renlavel.main.tools.AlarmListStore;
import com.renlavel.main.tools.PathConfig;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks write back into app.getAlarmMessages() by position, so alarmList must hold the same items
 * in the same order as that list.
 */
public class AlarmListAdapter extends BaseAdapter {
    private List<Hzts323MessageInfo> alarmList = new ArrayList<Hzts323MessageInfo>();
    private String tag;
    private LayoutInflater inflater;
    /**
     * Shared field, valid only inside a single getView call.
     */
    AlarmViewHolder viewHolder = null;
    private Hzts323Application app;
    Activity activity;
    String deviceNameLabel;
    String alarmTypeLabel;

    class AlarmViewHolder {
        FrameLayout pictureLayout;
        TextView nameView;
        ImageView playButton;
        TextView timeView;
        ImageView newMarker;
        TextView messageView;
        ImageButton showPicButton;
    }

    public List<Hzts323MessageInfo> getAlarmList() {
        return alarmList;
    }

    /**
     * Keeps the given list itself rather than a copy, then refreshes.
     */
    public void setAlarmList(List<Hzts323MessageInfo> alarmList) {
        this.alarmList = alarmList;
        notifyDataSetChanged();
    }

    public AlarmListAdapter(Activity context) {
        this.activity = context;
        app = (Hzts323Application) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        deviceNameLabel =context.getString(R.string.modify_hzts323_device_name);
        alarmTypeLabel =context.getString(R.string.alarm_hzts323_type);
    }

    @Override
    public int getCount() {
        return alarmList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the previous row's state. That is why each branch below sets
        // visibility and listeners both ways.
        if (convertView == null) {
            viewHolder = new AlarmViewHolder();
            convertView = inflater.inflate(R.layout.hzts323_layout_alarm_event_item, null);
            viewHolder.pictureLayout = (FrameLayout) convertView.findViewById(R.id.layouthzts323_view);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.showhzts323_name);
            viewHolder.playButton = (ImageView) convertView.findViewById(R.id.itemhzts323_play);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.showhzts323_time);
            viewHolder.newMarker = (ImageView) convertView
                    .findViewById(R.id.hzts323_item_new);
            viewHolder.messageView = convertView
                    .findViewById(R.id.tvhzts323_message);
            viewHolder.showPicButton = convertView
                    .findViewById(R.id.btnhzts323_showpic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlarmViewHolder) convertView.getTag();
        }
        Hzts323MessageInfo messageInfo = alarmList.get(position);
        // The picture button appears only when a small image URL exists, and Glide loads it into
        // that button.
        if (!TextUtils.isEmpty(messageInfo.gethzts323alarm_small_image())) {
            viewHolder.showPicButton.setVisibility(View.VISIBLE);
            viewHolder.showPicButton.setOnClickListener(new AlarmItemClickListener(
                    position, messageInfo.getId(), false, true));

            RequestOptions requestOptions = new RequestOptions()
                    .w0(R.drawable.show_imagehzts323_)
                    .x(R.drawable.show_imagehzts323_);

            Glide.with(activity)
                    .load(messageInfo.gethzts323alarm_small_image())
                    .apply(requestOptions)
                    .into(viewHolder.showPicButton);
        } else {
            viewHolder.showPicButton.setVisibility(View.GONE);
        }
        // The marker is shown while ishzts323() is true. Tapping it only marks the alarm as read.
        if (messageInfo.ishzts323()) {
            viewHolder.newMarker.setVisibility(View.VISIBLE);
            viewHolder.newMarker.setOnClickListener(new AlarmItemClickListener(
                    position, messageInfo.getId(), false, false));
        } else {
            viewHolder.newMarker.setVisibility(View.GONE);
        }
        viewHolder.playButton.setOnClickListener(new AlarmItemClickListener(
                position, messageInfo.getId(), true, false));
        viewHolder.nameView.setText(deviceNameLabel
                + messageInfo.gethzts323name());
        viewHolder.messageView.setText(alarmTypeLabel
                + messageInfo.gethzts323message());
        viewHolder.timeView.setText(messageInfo.gethzts323time());
        return convertView;
    }

    /**
     * Both flags false means mark as read only. showPicClick opens the picture, and playClick
     * opens the live view.
     */
    class AlarmItemClickListener implements View.OnClickListener {

        String alarmId;
        boolean playClick;
        int position;
        boolean showPicClick;

        public AlarmItemClickListener(int position, String id,
                                      boolean playClick, boolean showPicClick) {
            this.playClick = playClick;
            this.showPicClick = showPicClick;
            this.position = position;
            this.alarmId = id;
        }

        @Override
        public void onClick(View v) {
            // mark the alarm as read and persist the list
            app.getAlarmMessages().get(position).sethzts323(false);
            // Saves the whole list to the package data directory. As a side effect this also
            // assigns PathConfig.alarmListPath.
            AlarmListStore.saveAlarmList(PathConfig.alarmListPath = "//data//data//" + activity.getPackageName() + "//AlarmList.xml", app.getAlarmMessages());
            // After this, alarmList is the application's list, so the lookups below read from it.
            setAlarmList(app.getAlarmMessages());
            if (showPicClick) {
                Intent intent = new Intent(activity, Hzts323ShowAlarmPic.class);
                String picUrl = alarmList.get(position).gethzts323alarm_small_image();
                if (null != picUrl) {
                    String picLog = "pic url = " + picUrl;
                    intent.putExtra("PicUrl", picUrl);
                    activity.startActivity(intent);
                }
            }
            if (playClick) {
                // In mode 0, the activity must be a Hzts323Home. The device is looked up by id
                // among the play nodes, and nothing opens if no node matches.
                if (app.getLoginMode() == 0) {
                    Hzts323Home mainActivity = (Hzts323Home) activity;

                    List<Hzts323PlayNode> playList = app.getPlayNodes();
                    String devId = alarmList.get(position).getId();
                    for (int i = 0; i < playList.size(); i++) {
                        Hzts323PlayNode node = playList.get(i);
                        if (devId.equals(node.node.sDevId)) {
                            mainActivity.openLive(node);
                            break;
                        }
                    }
                } else {
                    // Any other mode builds a minimal node from the alarm id and name and passes
                    // it as the "node" extra.
                    Hzts323PlayNode node = new Hzts323PlayNode();
                    TFileListNode playnode = new TFileListNode();
                    playnode.sDevId = alarmId;
                    playnode.sNodeName = alarmList.get(position).gethzts323name();
                    node.node = playnode;
                    activity.startActivity(new Intent(activity, Hzts323Live.class)
                            .putExtra("node", node));
                }
            }
        }

    }
}
