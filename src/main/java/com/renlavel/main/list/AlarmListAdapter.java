/*
 * Shows alarm records in a list and handles the taps on each row. getView fills a recycled row
 * from the MessageInfo at its position. It gives the picture, new-marker and play controls their
 * own AlarmItemClickListener, each holding that position, the device id and two action flags. Any
 * tap first marks the record read in the application's list, saves that list to an XML file and
 * rebinds the adapter to it. The flags then pick opening the picture, playing the device, or
 * nothing more.
 */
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
import com.talneto.AcLive;
import com.talneto.AppMainApplication;
import com.talneto.AcHomeMain;
import com.talneto.AcShowAlarm;
import com.talneto.entity.MessageInfo;
import com.talneto.entity.PlayNode;
import com.renlavel.main.tools.AlarmListStore;
import com.renlavel.main.tools.PathConfig;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks write back into app.getMessageInfos() by position, so alarmList must hold the same items
 * in the same order as that list.
 */
public class AlarmListAdapter extends BaseAdapter {
    /**
     * Starts empty, so the list shows no rows until setAlarmList is called.
     */
    private List<MessageInfo> alarmList = new ArrayList<MessageInfo>();
    private String tag;
    private LayoutInflater inflater;
    /**
     * One shared holder field, reassigned on every getView call to the holder of the row being
     * bound.
     */
    AlarmViewHolder viewHolder = null;
    private AppMainApplication app;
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

    public List<MessageInfo> getAlarmList() {
        return alarmList;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show on the next
     * redraw.
     */
    public void setAlarmList(List<MessageInfo> alarmList) {
        this.alarmList = alarmList;
        notifyDataSetChanged();
    }

    public AlarmListAdapter(Activity context) {
        this.activity = context;
        app = (AppMainApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        deviceNameLabel =context.getString(R.string.modify_hzts323_device_name);
        alarmTypeLabel =context.getString(R.string.alarm_hzts323_type);
    }

    @Override
    public int getCount() {
        return alarmList.size();
    }

    /**
     * Returns the position, not the MessageInfo; callers wanting the record must read
     * getAlarmList().
     */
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
        // A new row stores its holder as the view tag and a recycled row gets it back from there,
        // so the child views are looked up once per row view.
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
        MessageInfo messageInfo = alarmList.get(position);
        // The picture button appears only for a non-empty image URL; Glide shows the same drawable
        // while loading and on failure.
        if (!TextUtils.isEmpty(messageInfo.getAlarm_small_image())) {
            viewHolder.showPicButton.setVisibility(View.VISIBLE);
            viewHolder.showPicButton.setOnClickListener(new AlarmItemClickListener(
                    position, messageInfo.getId(), false, true));

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.show_imagehzts323_)
                    .error(R.drawable.show_imagehzts323_);

            Glide.with(activity)
                    .load(messageInfo.getAlarm_small_image())
                    .apply(requestOptions)
                    .into(viewHolder.showPicButton);
        } else {
            viewHolder.showPicButton.setVisibility(View.GONE);
        }
        // The marker is shown while isNew() is true. Tapping it only marks the alarm as read.
        if (messageInfo.isNew()) {
            viewHolder.newMarker.setVisibility(View.VISIBLE);
            viewHolder.newMarker.setOnClickListener(new AlarmItemClickListener(
                    position, messageInfo.getId(), false, false));
        } else {
            viewHolder.newMarker.setVisibility(View.GONE);
        }
        // Every row's play control is wired, whether or not it has a picture.
        viewHolder.playButton.setOnClickListener(new AlarmItemClickListener(
                position, messageInfo.getId(), true, false));
        // The labels are plain prefixes: with a label "Device: " and a name "Door" the row reads
        // "Device: Door".
        viewHolder.nameView.setText(deviceNameLabel
                + messageInfo.getName());
        viewHolder.messageView.setText(alarmTypeLabel
                + messageInfo.getMessage());
        viewHolder.timeView.setText(messageInfo.getTime());
        return convertView;
    }

    /**
     * Handles one control of one row; playClick and showPicClick choose the action, and with both
     * false the tap only marks the alarm read.
     */
    class AlarmItemClickListener implements View.OnClickListener {

        /**
         * Read only in local mode, where it becomes the device id of the node that is opened.
         */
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
            app.getMessageInfos().get(position).setNew(false);
            // The assignment inside the argument also sets PathConfig.alarmListPath, so other code
            // reading that field sees this path from now on.
            AlarmListStore.saveAlarmList(PathConfig.alarmListPath = "//data//data//" + activity.getPackageName() + "//AlarmList.xml", app.getMessageInfos());
            // From here alarmList is the application's list itself, so position refers to the same
            // record in both.
            setAlarmList(app.getMessageInfos());
            if (showPicClick) {
                Intent intent = new Intent(activity, AcShowAlarm.class);
                String picUrl = alarmList.get(position).getAlarm_small_image();
                // A null URL opens nothing.
                if (null != picUrl) {
                    intent.putExtra("PicUrl", picUrl);
                    activity.startActivity(intent);
                }
            }
            if (playClick) {
                // With an account login, the activity must be the home. The device is looked up by id
                // among the play nodes, and nothing opens if no node matches.
                if (!app.getUserInfo().isLocalMode()) {
                    AcHomeMain mainActivity = (AcHomeMain) activity;

                    List<PlayNode> playList = app.getPlayNodes();
                    String devId = alarmList.get(position).getId();
                    for (int i = 0; i < playList.size(); i++) {
                        PlayNode node = playList.get(i);
                        if (devId.equals(node.node.sDevId)) {
                            mainActivity.playNode(node);
                            break;
                        }
                    }
                } else {
                    // In local mode no lookup is done; a node is built from the alarm's id and
                    // name and handed to AcLive under the "node" extra.
                    PlayNode node = new PlayNode();
                    TFileListNode playnode = new TFileListNode();
                    playnode.sDevId = alarmId;
                    playnode.sNodeName = alarmList.get(position).getName();
                    node.node = playnode;
                    activity.startActivity(new Intent(activity, AcLive.class)
                            .putExtra("node", node));
                }
            }
        }

    }
}
