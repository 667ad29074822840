/*
 * Lets the user tick days of the week and shows two preset alarm time entries. On save it packs
 * the ticked days and the entries into a new AlarmTimeListInfo held in the static timeListInfo,
 * then returns RESULT_OK. The result travels through that static field, since setResult is given
 * no Intent.
 */
package com.talneto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.talneto.entity.AlarmTimeInfo;
import com.talneto.entity.AlarmTimeListInfo;
import com.talneto.itemadapter.AlarmTimeAdapter;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

public class AcAlertTime extends Activity implements CompoundButton.OnCheckedChangeListener{

   public List<AlarmTimeInfo> timeList;
    ListView listView;
    /**
     * dayBoxes[i] is bound to dayIds[i], so index 0 is rb_1, and weekStates uses the same order.
     */
    CheckBox[] dayBoxes = new CheckBox[7];
    int[] dayIds = {R.id.rb_1, R.id.rb_2, R.id.rb_3,
            R.id.rb_4, R.id.rb_5, R.id.rb_6, R.id.rb_7};
    AlarmTimeAdapter adapter;
    int[] weekStates = new int[7];
    public static AlarmTimeListInfo timeListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_alert_time);

        listView = (ListView) findViewById(R.id.lvLive);


        for (int i = 0; i<7; i++) {
            dayBoxes[i] = (CheckBox) findViewById(dayIds[i]);
            dayBoxes[i].setOnCheckedChangeListener(this);
        }

        timeList = new ArrayList<>();
        timeList.add(AlarmTimeInfo.createAlarmTimeInfo1());
        timeList.add(AlarmTimeInfo.createAlarmTimeInfo2());
        adapter = new AlarmTimeAdapter(this, timeList);
        listView.setAdapter(adapter);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View paramAnonymousView) {
                finish();
            }
        });

        findViewById(R.id.save_btn).setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View paramView) {
                        timeListInfo = new AlarmTimeListInfo();
                        // Each day gets 1 when ticked and 0 otherwise, e.g. only rb_1 and rb_7
                        // ticked gives 1,0,0,0,0,0,1.
                        for(int i = 0; i < dayIds.length;i++){
                            if(dayBoxes[i].isChecked()){
                                weekStates[i] = 1;
                            }else{
                                weekStates[i] = 0;
                            }

                        }
                        timeListInfo.setWeeks(weekStates);
                        timeListInfo.setTimeList(timeList);
                        setResult(RESULT_OK);
                        finish();
                    }
                });


    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton,
                                 boolean paramBoolean) {
    }
}
