/*
 * Edits the record plan read from the intent. onCreate shows the first day the plan holds. Row
 * taps and switches change spans in place, and the day and copy pickers answer through
 * onActivityResult. Save sends the whole plan on a worker thread and posts the outcome to a
 * main-thread handler, which finishes only on success. Until then, every edit lives only in the
 * in-memory plan.
 */
package com.talneto.devicesettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renlavel.main.entity.ToastUtils;
import com.renlavel.main.list.Hzts323VideoPlanAdapter;
import com.talneto.AppMainApplication;
import com.talneto.design.component.LoadingDialog;
import com.talneto.entity.MultipleSelectBean;
import com.talneto.entity.SingleSelectBean;
import com.talneto.entity.json.VideoPlanInfo;
import com.talneto.entity.json.VideoPlanInfo.ValueBean.PlanBean.WeekSectBean;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The record plan editor: lists one day's spans of the given plan; a span's time opens
 * SelectPlanTimeActivity and its switches set its flags. The day row picks the day shown, the copy
 * row copies its spans to the picked days. Saving writes the plan to the device (Operation 106,
 * Request_Type 1) and answers RESULT_OK, so the plan screen fetches it again.
 */
public class EditVideoPlanActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes for the three pickers; onActivityResult tells their answers apart by these.
     */
    private static final int REQUEST_TIME = 1, REQUEST_WEEK = 2, REQUEST_WEEKS = 3;
    private final int MSG_SAVE_OK = 1, MSG_SAVE_FAILED = 2;

    /**
     * The plan being edited. day() may append entries to its week list, and save sends it whole.
     */
    private VideoPlanInfo.ValueBean plan;
    private String currentId;
    /**
     * The day shown, as the plan's Week value; it is also used as the index into the weeks string
     * array.
     */
    private int week;
    private TextView weekLabel;
    private Hzts323VideoPlanAdapter adapter;
    private LoadingDialog loadingDialog;

    public static void start(Activity activity, int requestCode, VideoPlanInfo.ValueBean plan, String currentId) {
        Intent intent = new Intent(activity, EditVideoPlanActivity.class);
        intent.putExtra("plan", plan);
        intent.putExtra("currentId", currentId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The plan's entry for the day; a day the plan lacks is added without spans. */
    private WeekSectBean day(int week) {
        for (WeekSectBean sect : plan.getPlan().getWeek_sect()) {
            if (sect.getWeek() == week) return sect;
        }
        // The new entry is appended to the plan itself, so merely showing a missing day makes save
        // send an empty entry for it.
        WeekSectBean sect = new WeekSectBean();
        sect.Week = week;
        sect.Schedule = new ArrayList<>();
        plan.getPlan().getWeek_sect().add(sect);
        return sect;
    }

    private void showDay(int week) {
        this.week = week;
        // week must be a valid index into R.array.weeks, or this line throws.
        weekLabel.setText(getResources().getStringArray(R.array.weeks)[week]);
        // The rows show the day's span objects, so the switch and time edits below change them
        // inside the plan.
        adapter.replaceData(day(week).getSchedule());
    }

    private void save() {
        // The dialog stays up until the handler answers, which it does on both success and
        // failure.
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                JSONObject req = new JSONObject();
                req.put("Operation", 106);
                req.put("Request_Type", 1);
                req.put("Value", plan);
                AppMainApplication app = (AppMainApplication) getApplicationContext();
                // The device call returns its answer synchronously, which is why this runs off the
                // main thread. A null answer counts as failure.
                byte[] datas = app.getCameraSdk().callCustomFunc(currentId, 0x10203, req.toJSONString().getBytes());
                // trim also strips trailing NUL characters before parsing. The save counts only if
                // the answer parses with Result 1.
                VideoPlanInfo info = datas == null ? null : JSON.parseObject(new String(datas).trim(), VideoPlanInfo.class);
                handler.sendEmptyMessage(info != null && info.getResult() == 1 ? MSG_SAVE_OK : MSG_SAVE_FAILED);
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            if (msg.what == MSG_SAVE_OK) {
                ToastUtils.showToast(EditVideoPlanActivity.this, R.string.modify_success);
                // RESULT_OK tells the caller to fetch the plan again. On failure the screen stays
                // open with the edits kept.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(EditVideoPlanActivity.this, R.string.modify_failed);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {finish(); break;}

            case R.id.menu_btn1: {save(); break;}

            case R.id.ll_week: {SelectWeekActivity.start(this, REQUEST_WEEK); break;}

            case R.id.ll_copy: {SelectWeeksActivity.start(this, REQUEST_WEEKS); break;}
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_TIME: {
                // If the time picker sends no position, the first span is edited. A missing start
                // or end keeps the old value.
                WeekSectBean.ScheduleBean span = adapter.getData().get(data.getIntExtra("position", 0));
                span.Start_time = data.getIntExtra("startTime", span.Start_time);
                span.End_time = data.getIntExtra("endTime", span.End_time);
                adapter.notifyDataSetChanged();
                break;
            }
            case REQUEST_WEEK: {
                SingleSelectBean bean = data.getParcelableExtra("SelectWeek");
                // Switching days loses no edits, since they live in the plan rather than in the
                // list.
                showDay(bean.getIntValue());
                break;
            }
            case REQUEST_WEEKS: {
                // each picked day gets its own copy of the shown day's spans
                String spans = JSON.toJSONString(day(week).getSchedule());
                List<MultipleSelectBean> days = data.getParcelableArrayListExtra("SelectWeeks");
                // Copying replaces each picked day's spans rather than merging: copying Monday
                // onto Tuesday drops Tuesday's old spans.
                for (MultipleSelectBean bean : days) {
                    // The shown day is skipped, so the list the rows edit stays in place. A picked
                    // day the plan lacks is first added by day().
                    if (bean.getIntValue() != week)
                        day(bean.getIntValue()).Schedule = JSON.parseArray(spans, WeekSectBean.ScheduleBean.class);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_plan);
        // start() puts both extras. plan must be present, since onCreate dereferences it at once
        // through showDay.
        plan = (VideoPlanInfo.ValueBean) getIntent().getSerializableExtra("plan");
        currentId = getIntent().getStringExtra("currentId");
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.menu_btn1).setOnClickListener(this);
        findViewById(R.id.ll_week).setOnClickListener(this);
        findViewById(R.id.ll_copy).setOnClickListener(this);
        weekLabel = (TextView) findViewById(R.id.tv_week);

        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Hzts323VideoPlanAdapter(R.layout.hzts323_item_video_plan);
        adapter.bindToRecyclerView(recycler);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                WeekSectBean.ScheduleBean span = adapter.getData().get(position);
                // Reads the box after the click has toggled it, so a tick stores 1 and an untick
                // stores 0. A view that is not a checkbox gives 0, which the time case ignores.
                int on = view instanceof CheckBox && ((CheckBox) view).isChecked() ? 1 : 0;
                switch (view.getId()) {
                    case R.id.llhzts323_time: {SelectPlanTimeActivity.start(EditVideoPlanActivity.this, REQUEST_TIME, position); break;}
                    case R.id.cbhzts323_general: {span.Ena_general = on; break;}
                    case R.id.cbhzts323_alarm: {span.Ena_inputalarm = on; break;}
                    case R.id.cbhzts323_motion: {span.Ena_motion = on; break;}
                    case R.id.cbhzts323_analy: {span.Ena_analyalarm = on; break;}
                }
            }
        });

        List<WeekSectBean> days = plan.getPlan().getWeek_sect();
        // An empty plan starts on day 0, which day() then adds without spans.
        showDay(days.isEmpty() ? 0 : days.get(0).getWeek());
    }
}
