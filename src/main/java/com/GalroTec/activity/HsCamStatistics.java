/*
 * Shows mobile-data usage for the current session, today, this month and all time, and lets the
 * user reset the counters. The session value comes from the application's getLastTimestamp and is
 * added to each stored period counter before display. formatTraffic turns these byte counts into K
 * or M text, and a confirm dialog guards resetStatistics.
 */
package com.GalroTec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlatia.utils.Utility;
import com.talneto.AppMainApplication;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

/**
 * 流量统计
 *
 */
public class HsCamStatistics extends AppCompatActivity implements View.OnClickListener {

    AppMainApplication app;

    /**
     * Preference key constant. The counters themselves are read and written under the
     * "HsCamSP_DAY", "HsCamSP_MONTH" and "HsCamSP_HISTORY" keys.
     */
    public static final String KEY_MOBILE_DATA = "HsCamMOBILE_DATA";

    Button clearButton;

    TextView dataText;

    TextView todayText;

    TextView monthText;

    TextView historyText;

    /**
     * Converts bytes to whole kilobytes by truncation, then picks a unit. For example, 3145728
     * bytes gives 3072 K, which is divisible by 1024, so "3M". 1600000 bytes gives 1562 K, so
     * "1.5M". 500000 bytes gives "488K".
     */
    String formatTraffic(long totalTraffic) {
        totalTraffic = (long) (totalTraffic / 1024.0);
        String text = "";
        if (totalTraffic > 1024L) {
            if (totalTraffic % 1024L == 0) {
                text = (totalTraffic / 1024) + "M";
            } else {
                // One decimal place in the device's default locale, so the decimal separator can
                // be a comma.
                text = String.format("%.1f", totalTraffic / 1024.0) + "M";
            }
        } else if (totalTraffic == 1024L) {
            text = "1M";
        } else {
            text += totalTraffic + "K";
        }
        return text;
    }

    /**
     * Zeroes all three stored counters and the session value together. Otherwise the next screen
     * open would add old session bytes back onto the cleared periods.
     */
    public void resetStatistics() {
        PrefsUtil.putLong(this, "HsCamSP_DAY", 0L);
        PrefsUtil.putLong(this, "HsCamSP_MONTH", 0L);
        PrefsUtil.putLong(this, "HsCamSP_HISTORY", 0L);
        // The cleared fields show a bare "0" with no K or M unit.
        todayText.setText(String.valueOf(0));
        monthText.setText(String.valueOf(0));
        historyText.setText(String.valueOf(0));
        app.setLastTimestamp(0L);
    }

    public void showClearConfirm() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.hsstr07delete);
        builder.setMessage(getString(R.string.delete_hsstr07tips));
        builder.setPositiveButton(R.string.hsstr07positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HsCamStatistics.this.resetStatistics();
            }
        });
        // Only the positive button resets. The negative button just closes the dialog.
        builder.setNegativeButton(R.string.hsstr07negative, null);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( com.xvrview.R.layout.lay_hsl1207_ldata_statistics);
        this.app = ((AppMainApplication) getApplicationContext());

        this.dataText = ((TextView) findViewById(com.xvrview.R.id.tvhsid1207data));
        this.todayText = ((TextView) findViewById(com.xvrview.R.id.tvhsid1207data_today));
        this.monthText = ((TextView) findViewById(com.xvrview.R.id.tvhsid1207data_month));
        this.historyText = ((TextView) findViewById(com.xvrview.R.id.tvhsid1207data_history));

        // The current session's bytes are not yet in the stored counters, so they are added to
        // each period before display; today and this month start again on a new day or month.
        Utility.isDayOrMonthFirstStart(this);
        // The session byte count is shown on its own and also added to every period total below.
        long totalTraffic = this.app.getLastTimestamp();
        this.dataText.setText(formatTraffic(totalTraffic));

        long today = PrefsUtil.getLong(this, "HsCamSP_DAY", 0L);
        this.todayText.setText(formatTraffic(today + totalTraffic));

        long month = PrefsUtil.getLong(this, "HsCamSP_MONTH", 0L);
        this.monthText.setText(formatTraffic(month + totalTraffic));

        long history = PrefsUtil.getLong(this, "HsCamSP_HISTORY", 0L);
        this.historyText.setText(formatTraffic(history + totalTraffic));

        findViewById(com.xvrview.R.id.hsid1207back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HsCamStatistics.this.finish();
                    }
                });
        findViewById(com.xvrview.R.id.btnhsid1207clear)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HsCamStatistics.this.showClearConfirm();
                    }
                });
    }

    @Override
    public void onClick(View view) {
    }

}
