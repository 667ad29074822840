/*
 * Shows the app's visible nodes and keeps its own copy of that list, so a tapped position maps to
 * the same PlayNode the adapter shows. A tap on a DVR flips its expanded flag and redraws. A tap
 * on a camera, or a long press on a DVR, goes to the OnClickItemToAddListener. A pull asks
 * NodeUtils to reload, and the spinner stops the next time refresh runs.
 */
package com.talneto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talneto.AppMainApplication;
import com.talneto.design.component.SimpleSwipeRefreshLayout;
import com.talneto.entity.OnClickItemToAddListener;
import com.talneto.entity.PlayNode;
import com.talneto.itemadapter.NodeListAdapter;
import com.talneto.utils.NodeUtils;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device tree tab: lists the account's devices, reloads them from the cloud on a pull, and
 * hands a tapped camera (or, on a long press, all cameras of a DVR) to live view.
 */
public class DeviceTreeFragment extends TabFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {
    private OnClickItemToAddListener listener;
    private AppMainApplication app;
    private NodeListAdapter adapter;
    private SimpleSwipeRefreshLayout swipeRefresh;
    /**
     * Must stay the list the adapter was last given, since clicks look nodes up by position in it.
     */
    private List<PlayNode> nodes = new ArrayList<>();

    public void setOnClickItemToAddListener(OnClickItemToAddListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateTab(inflater, container, R.layout.fragment_device_tree, R.string.menu_device_manage);
        app = (AppMainApplication) requireActivity().getApplication();
        ListView listView = view.findViewById(R.id.lvLive);
        adapter = new NodeListAdapter(getActivity(), true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        swipeRefresh.setViewGroup(listView);
        swipeRefresh.setOnRefreshListener(this);
        refresh();
        return view;
    }

    /** Shows the app's node list as it is now. */
    public void refresh() {
        // Returns early when called before onCreateView, because there is no view to update yet.
        if (adapter == null)
            return;
        // Stops the pull spinner that onRefresh left running.
        swipeRefresh.setRefreshing(false);
        nodes = app.getVisibleNodes();
        adapter.setNodes(nodes);
    }

    @Override
    public void onRefresh() {
        NodeUtils.reloadNodeList(app.getCameraSdk(), app);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes nodes, which refresh keeps equal to the adapter's list.
        PlayNode node = nodes.get(position);
        if (node.IsDvr()) {
            // Flips the DVR's expanded flag; refresh then reads the visible nodes again.
            node.isExanble = !node.isExanble;
            refresh();
        } else if (node.isCamera() && listener != null) {
            listener.playItemNode(node);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PlayNode dvr = nodes.get(position);
        // Returning false leaves the long press unconsumed when the row is not a DVR or when no
        // listener is set.
        if (!dvr.IsDvr() || listener == null)
            return false;
        List<PlayNode> cameras = new ArrayList<>();
        // Searches app.getPlayNodes() rather than the visible list, so the result does not depend
        // on what is shown. A camera belongs to the DVR when its parent id equals the DVR's
        // dwNodeId.
        for (PlayNode node : app.getPlayNodes())
            if (node.isCamera() && dvr.getNode().dwNodeId.equals(node.getParentId()))
                cameras.add(node);
        listener.playAllItemNode(cameras, dvr.getName());
        return true;
    }
}
