/*
 * Draws the node list handed in by setNodes and tracks picks. Each camera's check box sets its
 * selectState. After every change or new list, the optional start button is enabled exactly when
 * some camera has selectState 1. With singleSelect the boxes are hidden.
 */
package com.talneto.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneto.entity.PlayNode;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device tree as a list: DVRs with an expand mark, cameras with a tick box when several may
 * be picked. Ticking sets the node's selectState (1 = picked) and enables the start button.
 */
public class NodeListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * When true, every tick box is hidden. Both fragments here pass true, so their rows show only
     * state and expansion.
     */
    private final boolean singleSelect;
    private List<PlayNode> nodes = new ArrayList<>();
    private TextView startButton;

    public NodeListAdapter(Context context, boolean singleSelect) {
        this.context = context;
        this.singleSelect = singleSelect;
    }

    public void setNodes(List<PlayNode> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
        updateStartButton();
    }

    public void setStartButton(TextView startButton) {
        this.startButton = startButton;
        updateStartButton();
    }

    /**
     * Scans the whole list each time: any camera with selectState 1 enables the button, so
     * unticking the last one disables it again.
     */
    private void updateStartButton() {
        if (startButton == null)
            return;
        boolean any = false;
        for (PlayNode node : nodes)
            any |= node.isCamera() && node.selectState == 1;
        startButton.setEnabled(any);
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_node, parent, false);
        final PlayNode node = nodes.get(position);
        ImageView expand = convertView.findViewById(R.id.iv_expand);
        TextView name = convertView.findViewById(R.id.tv_node_name);
        TextView state = convertView.findViewById(R.id.tv_node_state);
        CheckBox select = convertView.findViewById(R.id.cb_select);

        name.setText(node.getName());
        // Cameras under a DVR are shifted 48 pixels to the right so they read as its children.
        name.setPadding(node.parentIsDvr ? 48 : 0, 0, 0, 0);
        expand.setVisibility(node.IsDvr() ? View.VISIBLE : View.INVISIBLE);
        expand.setImageResource(node.isExanble ? R.drawable.ico_group_expand_h : R.drawable.ico_group_expand_n);
        // ucDevState 1 shows online; any other value shows offline.
        state.setText(node.node.ucDevState == 1 ? R.string.online : R.string.offline);
        // Cleared before setChecked because a recycled box still has the previous node's listener,
        // which would otherwise change that node's selectState.
        select.setOnCheckedChangeListener(null);
        select.setVisibility(!singleSelect && node.isCamera() ? View.VISIBLE : View.GONE);
        select.setChecked(node.selectState == 1);
        select.setOnCheckedChangeListener((button, checked) -> {
            node.selectState = checked ? 1 : 0;
            updateStartButton();
        });
        return convertView;
    }
}
