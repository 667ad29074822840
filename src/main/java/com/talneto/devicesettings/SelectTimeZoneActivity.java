/*
 * Shows the names from the time_zone_name string array as a single-choice list and returns the
 * tapped entry to the caller. onCreate builds one SingleSelectBean per name and hands the list to
 * the adapter. Tapping a row puts that bean in the result under "SelectTimeZone" and finishes.
 * Back finishes without setting a result.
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

public class SelectTimeZoneActivity extends Activity {
    private Hzts323SingleSelectAdapter adapter;

    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, SelectTimeZoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time_zone);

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
                // The bean is read through the activity's adapter field rather than the callback
                // parameter. The cast to Parcelable makes putExtra store the bean itself.
                intent.putExtra("SelectTimeZone", (Parcelable) SelectTimeZoneActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        String[] times = getResources().getStringArray(R.array.time_zone_name);
        List<SingleSelectBean> list = new ArrayList<>();
        for(int i=0; i<times.length; i++){
            SingleSelectBean bean = new SingleSelectBean();
            // The value is the first nine characters of the name, so every entry in time_zone_name
            // needs at least nine characters, or substring throws StringIndexOutOfBoundsException.
            bean.setStringValue(times[i].substring(0, 9));
            // The full name is what the row displays, while the nine-character prefix is what a
            // caller would read as the value.
            bean.setText(times[i]);
            list.add(bean);
        }

        // replaceData swaps in the whole list at once.
        adapter.replaceData(list);
    }
}
