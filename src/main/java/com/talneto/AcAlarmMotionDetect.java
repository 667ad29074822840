/*
 * Shows the sensor type names from a string array resource as a list. When the user taps one, its
 * number is returned to the calling activity under the "Sensor" extra with RESULT_OK, and the
 * screen closes. The back button closes the screen without setting a result. The currentId and
 * deviceName extras are read into fields when the activity is created.
 */
package com.talneto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import camera.sdk.client.AlarmClient;

import com.Player.Source.TAlarmMotionDetect;
import com.talneto.itemadapter.SensorTypeAdapter;
import com.xvrview.R;

public class AcAlarmMotionDetect extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alarm_motiondetect);
		app = (AppMainApplication) this.getApplicationContext();
		deviceId = this.getIntent().getStringExtra("currentId");
		deviceName = this.getIntent().getStringExtra("deviceName");
		sensorList = (ListView) this.findViewById(R.id.list);
		// The order of this array sets the returned numbers: its first entry comes back as 1.
		sensorTypes = this.getResources().getStringArray(R.array.sensor_type);
		sensorAdapter = new SensorTypeAdapter(this, sensorTypes);
		sensorList.setAdapter(sensorAdapter);
		sensorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the sensor type is returned 1-based
				setResult(RESULT_OK, (new Intent()).putExtra("Sensor",
						position + 1));
				finish();
			}
		});

		findViewById(R.id.back_btn).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// No result is set here, so the caller receives RESULT_CANCELED and no
						// Sensor extra.
						AcAlarmMotionDetect.this.finish();
					}
				});

	}

	AppMainApplication app;
	String deviceId;
	String deviceName;
	AlarmClient alarmClient;
	private SensorTypeAdapter sensorAdapter;
	private ListView sensorList;
	private String[] sensorTypes;
	TAlarmMotionDetect motionDetect;

}
