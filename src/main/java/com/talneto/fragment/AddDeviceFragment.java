/*
 * Holds the last scanned QR text and shows it in the tab. The scan runs in CaptureActivity, and
 * its result comes back through setScanResult. The other two buttons open the IP-device and folder
 * screens.
 */
package com.talneto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.talneto.AcAddFolder;
import com.talneto.AcAddIPDevice;
import com.talneto.CaptureActivity;
import com.xvrview.R;

/**
 * The add-device tab: scans a device's QR code (the home passes the result back here) and shows
 * what it read; adds an IP device or a folder at the top of the tree.
 */
public class AddDeviceFragment extends TabFragment {
    private TextView scanResult;
    /**
     * Kept apart from the view, so a result that arrives before onCreateView, or while the view is
     * gone, is still shown once the view is built.
     */
    private String contents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateTab(inflater, container, R.layout.fragment_add_device, R.string.menu_add_device);
        scanResult = view.findViewById(R.id.tv_scan_result);
        // Shows a result that came in before the view existed; while none has come, the text stays
        // empty.
        scanResult.setText(contents);
        // Started from the activity, so the home's onActivityResult receives the scan.
        view.findViewById(R.id.btn_scan).setOnClickListener(v ->
                new IntentIntegrator(requireActivity()).setCaptureActivity(CaptureActivity.class).initiateScan());
        view.findViewById(R.id.btn_add_ip_device).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AcAddIPDevice.class).putExtra("parentId", "")));
        view.findViewById(R.id.btn_add_folder).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AcAddFolder.class).putExtra("currentParent", "")));
        return view;
    }

    /**
     * Works with or without a view: the text is stored first and is shown only if the tab's
     * TextView exists.
     */
    public void setScanResult(String contents) {
        this.contents = contents;
        if (scanResult != null)
            scanResult.setText(contents);
    }
}
