/*
 * Lists the check time types from the check_time_types string array and returns the one the user
 * taps as "SelectCheckTimeType" with RESULT_OK. It is started for a result with no extras. Each
 * entry carries its one-based array position as its value, and back finishes with no result.
 */
package com.talneto.devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneto.entity.SingleSelectBean;
import com.renlavel.main.list.Hzts323SingleSelectAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xvrview.R;

import java.util.ArrayList;

public class SelectCheckTimeTypesActivity extends Activity {
    private Hzts323SingleSelectAdapter adapter;

    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, SelectCheckTimeTypesActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_check_time_types);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Hzts323SingleSelectAdapter(R.layout.item_single_select);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent();
                intent.putExtra("SelectCheckTimeType", (Parcelable) adapter.getData().get(position) );

                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // The entries come only from the resource, so this screen needs nothing from the caller.
        String[] types = getResources().getStringArray(R.array.check_time_types);
        ArrayList<SingleSelectBean> beans = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            SingleSelectBean bean = new SingleSelectBean();
            // The value is position + 1; for example, the first entry gives 1 and the third gives
            // 3. Reordering the array therefore changes the values returned.
            bean.setIntValue(i+1);//check type
            bean.setText(types[i]);
            beans.add(bean);
        }
        adapter.replaceData(beans);



    }
}
