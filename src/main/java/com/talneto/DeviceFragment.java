/*
 * Shows the application's message list in a tab. onCreateView builds the list with an empty-view
 * fallback. onResume reloads the messages each time the tab comes back to the front, so messages
 * added while away appear on return.
 */
package com.talneto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renlavel.main.list.AlarmListAdapter;
import com.talneto.fragment.TabFragment;
import com.xvrview.R;

/**
 * The message centre tab: the alarm messages the app has received.
 */
public class DeviceFragment extends TabFragment {
    private AlarmListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateTab(inflater, container, R.layout.fragment_messages, R.string.menu_message_center);
        ListView listView = view.findViewById(R.id.lv_messages);
        // The no-message text shows in place of the list while the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.tv_no_message));
        adapter = new AlarmListAdapter(requireActivity());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setAlarmList(((AppMainApplication) requireActivity().getApplication()).getMessageInfos());
    }
}
