/*
 * Single-choice picker for days of the week. Each name in the weeks array becomes a
 * SingleSelectBean whose int value is its index. Tapping a row returns that bean under
 * "SelectWeek" and finishes, while back finishes without setting a result.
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
import java.util.List;

public class SelectWeekActivity extends Activity {
    private Hzts323SingleSelectAdapter adapter;

    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, SelectWeekActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_week);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Hzts323SingleSelectAdapter(R.layout.item_single_select);
        adapter.bindToRecyclerView(recycler);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The cast to Parcelable selects the putExtra overload that carries the bean
                // object itself.
                intent.putExtra("SelectWeek", (Parcelable) SelectWeekActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        String[] weeksName = getResources().getStringArray(R.array.weeks);
        List<SingleSelectBean> list = new ArrayList<>();
        for(int i=0; i<weeksName.length; i++){
            SingleSelectBean bean = new SingleSelectBean();
            // The int value is the array index, so the first name in weeks maps to 0. Callers
            // decoding the result depend on that array's order.
            bean.setIntValue(i);
            bean.setText(weeksName[i]);
            list.add(bean);
        }

        // The list is complete before it reaches the adapter, so rows appear in array order.
        adapter.replaceData(list);
    }
}
