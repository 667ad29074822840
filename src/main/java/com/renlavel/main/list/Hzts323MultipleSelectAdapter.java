/*
 * Binds each multiple-select item to a row of text and a check box.
 */
package com.renlavel.main.list;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneto.entity.MultipleSelectBean;
import com.xvrview.R;

public class Hzts323MultipleSelectAdapter extends BaseQuickAdapter<MultipleSelectBean, BaseViewHolder> {


    public Hzts323MultipleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleSelectBean item) {
        // The box is reset from isCheck() on every bind and its taps go to the adapter's child
        // click listener, which must update the item for a change to last.
        helper.setText(R.id.hzts323_textView, item.getText())
                .addOnClickListener(R.id.hzts323_checkBox)
                .setChecked(R.id.hzts323_checkBox, item.isCheck());
    }
}
