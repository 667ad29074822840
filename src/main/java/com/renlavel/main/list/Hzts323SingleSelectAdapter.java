/*
 * Binds each single-select item to a row showing only its text; this adapter sets no check state
 * and adds no child click listener.
 */
package com.renlavel.main.list;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneto.entity.SingleSelectBean;
import com.xvrview.R;

public class Hzts323SingleSelectAdapter extends BaseQuickAdapter<SingleSelectBean, BaseViewHolder> {


    public Hzts323SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleSelectBean item) {
        helper.setText(R.id.hzts323_textView, item.getText());
    }
}
