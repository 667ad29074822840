/*
 * Wires each settings row to the screen it opens. Every row goes through the same open helper, so
 * adding a screen takes one more open call and a row in the layout.
 */
package com.talneto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talneto.AcAccountManage;
import com.talneto.AcApLocalWifiSetting;
import com.talneto.AcLocalSystemSetting;
import com.talneto.AcTest;
import com.talneto.AcThemes;
import com.talneto.AcVeriosnAbout;
import com.talneto.AcWifiTool;
import com.xvrview.R;

/**
 * The settings tab: a row for each settings screen of the app.
 */
public class SettingsFragment extends TabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateTab(inflater, container, R.layout.fragment_settings, R.string.menu_settings);
        open(view, R.id.row_account, AcAccountManage.class);
        open(view, R.id.row_themes, AcThemes.class);
        open(view, R.id.row_local_settings, AcLocalSystemSetting.class);
        open(view, R.id.row_about, AcVeriosnAbout.class);
        open(view, R.id.row_wifi_tool, AcWifiTool.class);
        open(view, R.id.row_ap_wifi, AcApLocalWifiSetting.class);
        open(view, R.id.row_demo, AcTest.class);
        return view;
    }

    /**
     * Each row id must exist in fragment_settings; otherwise findViewById returns null and the
     * call fails. The listener captures the class, so every tap starts that activity.
     */
    private void open(View view, int row, Class<?> screen) {
        view.findViewById(row).setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
    }
}
