/*
 * Binds one row per recording schedule entry. Each row shows a number taken from its position and
 * the start and end times formatted by TimeUtils and joined by "-". It also shows four check boxes
 * for general, input alarm, motion and analysis recording.
 */
package com.renlavel.main.list;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneto.entity.json.VideoPlanInfo;
import com.talneto.utils.TimeUtils;
import com.xvrview.R;

public class Hzts323VideoPlanAdapter extends BaseQuickAdapter<VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean, BaseViewHolder> {


    public Hzts323VideoPlanAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean item) {
        // Each flag drives one box: -1 hides it, 1 shows it checked, and any other value, such as
        // 0, shows it unchecked; the row at position 2 is labelled "3". Taps on the four boxes and
        // on the time area go to the adapter's child click listener.
        helper.setText(R.id.tvhzts323_plan, "" + (helper.getAdapterPosition() + 1))
                .setText(R.id.tvhzts323_time, TimeUtils.formatTime(item.Start_time) + "-" + TimeUtils.formatTime(item.End_time))
                .setGone(R.id.cbhzts323_general, item.Ena_general != -1)
                .setGone(R.id.cbhzts323_alarm, item.Ena_inputalarm != -1)
                .setGone(R.id.cbhzts323_motion, item.Ena_motion != -1)
                .setGone(R.id.cbhzts323_analy, item.Ena_analyalarm != -1)
                .setChecked(R.id.cbhzts323_general, item.Ena_general == 1)
                .setChecked(R.id.cbhzts323_alarm, item.Ena_inputalarm == 1)
                .setChecked(R.id.cbhzts323_motion, item.Ena_motion == 1)
                .setChecked(R.id.cbhzts323_analy, item.Ena_analyalarm == 1)
                .addOnClickListener(R.id.cbhzts323_general)
                .addOnClickListener(R.id.cbhzts323_alarm)
                .addOnClickListener(R.id.cbhzts323_motion)
                .addOnClickListener(R.id.cbhzts323_analy)
                .addOnClickListener(R.id.llhzts323_time);
    }
}
