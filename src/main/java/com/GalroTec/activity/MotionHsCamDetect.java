/*
 * Lets the user pick a sensor type from a string-array list and returns the pick to the calling
 * activity. Tapping an item sets RESULT_OK with a "Sensor" extra and finishes. The back button
 * finishes without setting a result.
 */
package com.GalroTec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import camera.sdk.client.AlarmClient;

import com.GalroTec.adapter.TextItemAdapter;
import com.Player.Source.TAlarmMotionDetect;
import com.talneto.AppMainApplication;
import com.xvrview.R;

public class MotionHsCamDetect extends AppCompatActivity {
    private ListView sensorList;
    private String[] sensorTypes;
    private TextItemAdapter sensorAdapter;

    String deviceName;
    String currentId;

    AlarmClient motionSetting;

    AppMainApplication app;

    TAlarmMotionDetect motionDetect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_hsl1207_lalarm_motiondetect);
        app = (AppMainApplication) getApplicationContext();
        currentId = getIntent().getStringExtra("currentId");
        deviceName = getIntent().getStringExtra("deviceName");
        sensorList = (ListView) findViewById(R.id.hsid1207list);
        sensorTypes = getResources().getStringArray(R.array.hsstr07sensor_type);
        // The adapter shows the entries of R.array.hsstr07sensor_type in their resource order, so
        // list positions match array indexes.
        sensorAdapter = new TextItemAdapter(this, sensorTypes);
        sensorList.setAdapter(sensorAdapter);
        sensorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions start at 0, so the returned value is one-based: the first entry
                // returns 1, the third returns 3.
                setResult(RESULT_OK, new Intent().putExtra("Sensor", (position + 1)));
                finish();
            }
        });
        // 返回
        findViewById(R.id.hsid1207back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No setResult here, so the caller receives the default canceled result.
                        MotionHsCamDetect.this.finish();
                    }
                });


    }
}
