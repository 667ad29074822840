package com.talneto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talneto.AcAccountManage;
import com.talneto.AcThemes;
import com.xvrview.R;

/**
 * The settings tab: a row for each settings screen of the app.
 */
public class SettingsFragment extends TabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateTab(inflater, container, R.layout.fragment_settings, R.string.menu_settings);
        view.findViewById(R.id.row_account).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AcAccountManage.class)));
        view.findViewById(R.id.row_themes).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AcThemes.class)));
        return view;
    }
}
