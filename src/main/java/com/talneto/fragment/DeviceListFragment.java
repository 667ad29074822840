/*
 * Shows the flat node list from AppMainApplication and keeps it current. A broadcast receiver
 * copies the app's nodes into the adapter whenever the reload broadcast arrives. A RESULT_OK from
 * the device settings screen starts a new reload. The receiver is registered only while the view
 * exists.
 */
package com.talneto.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talneto.AcModifyDevInfo;
import com.talneto.AppMainApplication;
import com.talneto.common.RequestCodes;
import com.talneto.entity.PlayNode;
import com.talneto.itemadapter.NodeListAdapter;
import com.talneto.utils.NodeUtils;
import com.xvrview.R;

/**
 * The "all devices" tab: every DVR and camera of the account in one flat list. A tap opens the
 * device's settings; when they changed something, the list is loaded again.
 */
public class DeviceListFragment extends TabFragment {
    private AppMainApplication app;
    private NodeListAdapter adapter;
    /**
     * Reads the app's nodes afresh on each broadcast. It uses adapter, so it is registered only
     * after onCreateView has built the adapter.
     */
    private final BroadcastReceiver reloaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.setNodes(app.getPlayNodes());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateTab(inflater, container, R.layout.fragment_device_list, R.string.menu_device_list);
        app = (AppMainApplication) requireActivity().getApplication();
        adapter = new NodeListAdapter(getActivity(), true);
        ListView listView = view.findViewById(R.id.lvLive);
        listView.setAdapter(adapter);
        // Opens AcModifyDevInfo for the tapped node. The extra named position carries the node's
        // dwNodeId, and iConnMode and iChNo carry its connection mode and channel number.
        listView.setOnItemClickListener((parent, row, position, id) -> {
            PlayNode node = (PlayNode) adapter.getItem(position);
            Intent intent = new Intent(getActivity(), AcModifyDevInfo.class);
            intent.putExtra("position", node.node.dwNodeId);
            intent.putExtra("iConnMode", node.node.iConnMode);
            intent.putExtra("iChNo", node.dev_ch_no);
            // Started for a result, so onActivityResult can tell whether anything was changed.
            startActivityForResult(intent, RequestCodes.REQUEST_MODIFY_DEVICE);
        });
        adapter.setNodes(app.getPlayNodes());
        // Paired with the unregister in onDestroyView. Leaving it registered after the view is
        // gone would keep updating an adapter that is no longer shown.
        requireActivity().registerReceiver(reloaded, new IntentFilter("android.intent.action.MY_RECEIVER"));
        return view;
    }

    @Override
    public void onDestroyView() {
        requireActivity().unregisterReceiver(reloaded);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the list as it is.
        if (requestCode == RequestCodes.REQUEST_MODIFY_DEVICE && resultCode == android.app.Activity.RESULT_OK)
            NodeUtils.reloadNodeList(app.getCameraSdk(), app);
    }
}
