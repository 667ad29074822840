/*
 * Lets the user pick a start and an end time of day and hands them back to the caller as seconds
 * since midnight, along with the position it was launched with. start() opens it for a result, and
 * onCreate reads that position. initViews then wires both pickers and the buttons, and
 * initDefaultTimes seeds the two fields. Each picker listener keeps its field in step with the
 * picker. The confirm button packs startTime, endTime and position into the result and finishes.
 */
package com.talneto.devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.talneto.utils.TimeUtils;
import com.xvrview.R;

public class SelectPlanTimeActivity extends Activity{
    private TimePicker startPicker;
    private TimePicker endPicker;

    // times are seconds since midnight
    private int startTime;
    private int endTime;
    private int position;

    /**
     * On API 23 and up the pickers are set to 00:00 and 23:59, giving startTime 0 and endTime
     * 23*3600+59*60 = 86340. Below that the pickers are left untouched, and both fields take
     * TimeUtils' hour and minute.
     */
    private void initDefaultTimes(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startPicker.setHour(0);
            startPicker.setMinute(0);
            startTime = startPicker.getHour() * 60 * 60 + startPicker.getMinute() * 60;
            endPicker.setHour(23);
            endPicker.setMinute(59);
            endTime = endPicker.getHour() * 60*60 + endPicker.getMinute() * 60;
        }else{
            startTime = TimeUtils.getHour()*60*60+TimeUtils.getMinute()*60;
            endTime = TimeUtils.getHour()*60*60+TimeUtils.getMinute()*60;
        }
    }
    private void initViews(){
        startPicker = (TimePicker) findViewById(R.id.tp_start);
        startPicker.setIs24HourView(true);
        startPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Seconds are always zero, so 8:30 becomes 8*3600+30*60 = 30600.
                startTime = hourOfDay * 60 * 60 + minute * 60;
            }
        });
        endPicker = (TimePicker) findViewById(R.id.tp_end);
        endPicker.setIs24HourView(true);
        endPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                endTime = hourOfDay * 60 * 60 + minute * 60;
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.menu_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                // position is returned unchanged from the launching intent, so the caller can
                // match these times to its entry.
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    public static void start(Activity activity, int requestCode, int position){
        Intent intent = new Intent(activity, SelectPlanTimeActivity.class);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plan_time);

        // Defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("position", 0);

        // initViews must run before initDefaultTimes, which dereferences the pickers that
        // initViews assigns.
        initViews();
        initDefaultTimes();
    }
}
