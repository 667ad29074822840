/*
 * Collects an alarm schedule: seven weekday check boxes plus a list of time entries shown through
 * AlarmTimeAdapter. The list starts with two entries from AlarmTimeInfo's factory methods. Save
 * copies the box states and the list into the static alarmTimeListInfo, sets RESULT_OK and
 * finishes. The caller reads that static field, because the result intent carries no data.
 */
package com.renlavel.device;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.entity.AlarmTimeInfo;
import com.talneto.entity.AlarmTimeListInfo;
import com.talneto.itemadapter.AlarmTimeAdapter;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

public class AlertHzts323AddTime extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    ListView listView;
    CheckBox[] weekBoxes = new CheckBox[7];
    /**
     * Index i of this array, of weekBoxes and of weekValues refer to the same weekday box, in the
     * order listed here.
     */
    int[] checkBoxIds = {R.id.hzts323_rb_1, R.id.hzts323_rb_2, R.id.hzts323_rb_3, R.id.hzts323_rb_4, R.id.hzts323_rb_5, R.id.hzts323_rb_6, R.id.hzts323_rb_7};

    public List<AlarmTimeInfo> timeList;
    AlarmTimeAdapter adapter;

    /**
     * Public and static so the launching screen can read the saved schedule after RESULT_OK; it is
     * replaced with a new object on every save.
     */
    public static AlarmTimeListInfo alarmTimeListInfo;

    int[] weekValues = new int[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hzts323_lalert_add_time);


        listView = findViewById(R.id.hzts323_lvLive);

        for (int i = 0; i < 7; i++) {
            weekBoxes[i] = findViewById(checkBoxIds[i]);
            weekBoxes[i].setOnCheckedChangeListener(this);
        }

        timeList = new ArrayList<>();
        AlarmTimeInfo timeInfo1 = AlarmTimeInfo.createAlarmTimeInfo1();
        AlarmTimeInfo timeInfo2 = AlarmTimeInfo.createAlarmTimeInfo2();
        timeList.add(timeInfo1);
        timeList.add(timeInfo2);

        adapter = new AlarmTimeAdapter(AlertHzts323AddTime.this, timeList);
        listView.setAdapter(adapter);

        findViewById(R.id.hzts323_back_btn).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish();
            }
        });


        // Each box becomes 1 when checked and 0 otherwise, in checkBoxIds order; for example, with
        // only the first and third boxes checked the weeks become {1,0,1,0,0,0,0}.
        findViewById(R.id.hzts323_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                alarmTimeListInfo = new AlarmTimeListInfo();
                for (int i = 0; i < checkBoxIds.length; i++) {
                    boolean checked = weekBoxes[i].isChecked();
                    if (checked) {
                        weekValues[i] = 1;
                    } else {
                        weekValues[i] = 0;
                    }
                }
                alarmTimeListInfo.setWeeks(weekValues);
                alarmTimeListInfo.setTimeList(timeList);

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
