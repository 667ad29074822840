package com.renlavel.main.list;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renlavel.main.entity.json.Hzts323VideoPlanInfo;
import com.renlavel.main.tools.TimeUtils;
import com.xvrview.R;

public class Hzts323VideoPlanAdapter extends BaseQuickAdapter<Hzts323VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean, BaseViewHolder> {


    public Hzts323VideoPlanAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Hzts323VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean item) {
        // The row label is position + 1. For each ena_* value, -1 hides its checkbox, 1 checks it,
        // and any other value shows it unchecked.
        helper.setText(R.id.tvhzts323_plan, "" + (helper.getAdapterPosition() + 1))
                .setText(R.id.tvhzts323_time, TimeUtils.formatTime(item.getStart_time()) + "-" + TimeUtils.formatTime(item.getEnd_time()))
                .setGone(R.id.cbhzts323_general, item.getEna_general() != -1)
                .setGone(R.id.cbhzts323_alarm, item.getEna_inputalarm() != -1)
                .setGone(R.id.cbhzts323_motion, item.getEna_motion() != -1)
                .setGone(R.id.cbhzts323_analy, item.getEna_analyalarm() != -1)
                .setChecked(R.id.cbhzts323_general, item.getEna_general() == 1)
                .setChecked(R.id.cbhzts323_alarm, item.getEna_inputalarm() == 1)
                .setChecked(R.id.cbhzts323_motion, item.getEna_motion() == 1)
                .setChecked(R.id.cbhzts323_analy, item.getEna_analyalarm() == 1)
                .addOnClickListener(R.id.cbhzts323_general)
                .addOnClickListener(R.id.cbhzts323_alarm)
                .addOnClickListener(R.id.cbhzts323_motion)
                .addOnClickListener(R.id.cbhzts323_analy)
                .addOnClickListener(R.id.llhzts323_time);
    }
}
