/*
 * Lists the strings of the check_time_types array as single-select rows and returns the tapped one
 * to the caller. startForResult launches it; onCreate wraps each string in a SingleSelectBean and
 * hands the list to the adapter, whose item click puts that bean under "SelectCheckTimeType", sets
 * RESULT_OK and finishes.
 */
package com.garlatia.xvrview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renlavel.main.list.Hzts323SingleSelectAdapter;
import com.talneto.entity.SingleSelectBean;
import com.landaria.R;

import java.util.ArrayList;

public class SelectCheckTimeTypesActivity extends Activity {

    private Hzts323SingleSelectAdapter mAdapter;

    /**
     * Callers handle the answer in onActivityResult with the same requestCode; only a tapped row
     * sets RESULT_OK.
     */
    public static void startForResult(Activity cxt, int requestCode) {
        Intent intent = new Intent(cxt, SelectCheckTimeTypesActivity.class);
        cxt.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garlatia_select_check_time_types);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new Hzts323SingleSelectAdapter(R.layout.item_single_select);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The whole bean goes back, carrying the row's text and its one-based number.
                intent.putExtra("SelectCheckTimeType", mAdapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        String[] check_time_types = getResources().getStringArray(R.array.check_time_types);
        ArrayList<SingleSelectBean> list = new ArrayList<>();
        for (int i = 0; i < check_time_types.length; i++) {
            SingleSelectBean bean = new SingleSelectBean();
            // Numbers start at 1: with three strings in check_time_types the rows carry 1, 2 and
            // 3, in array order.
            bean.setIntValue(i + 1);
            bean.setText(check_time_types[i]);
            list.add(bean);
        }
        mAdapter.replaceData(list);
    }
}
