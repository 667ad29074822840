/*
 * Binds each alarm channel entry to a row with a fixed channel icon and a numbered label.
 */
package com.renlavel.main.list;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneto.entity.json.AlarmOutput;
import com.xvrview.R;

public class Hzts323AlarmChannelAdapter extends BaseQuickAdapter<AlarmOutput.ValueBean.ChannelsBean, BaseViewHolder> {


    public Hzts323AlarmChannelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmOutput.ValueBean.ChannelsBean item) {
        // Channels are counted from zero in the data and shown from one: channel 0 fills the
        // label's format argument with 1.
        helper.setText(R.id.namehzts323_, mContext.getString(R.string.channel_hzts323_, item.getChannel() + 1))
                .setImageResource(R.id.iconhzts323_, R.drawable.hzts323_ic_alarm_channel);
    }
}
