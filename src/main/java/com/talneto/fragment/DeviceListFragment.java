package com.talneto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talneto.AppMainApplication;
import com.talneto.itemadapter.NodeListAdapter;
import com.xvrview.R;

/**
 * The "all devices" tab: every DVR and camera of the account in one flat list.
 */
public class DeviceListFragment extends TabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateTab(inflater, container, R.layout.fragment_device_list, R.string.menu_device_list);
        AppMainApplication app = (AppMainApplication) requireActivity().getApplication();
        NodeListAdapter adapter = new NodeListAdapter(getActivity(), true);
        ((ListView) view.findViewById(R.id.lvLive)).setAdapter(adapter);
        adapter.setNodes(app.getPlayNodes());
        return view;
    }
}
