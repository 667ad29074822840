/*
 * Lists the NTP servers passed by the caller and returns the one the user taps. start passes the
 * list as the parcelable "NTP_LIST" extra. onCreate maps each non-null server to a
 * SingleSelectBean holding the port as intValue, the address as stringValue and "address:port" as
 * its label. A tap returns that bean as "SelectNTPServer" with RESULT_OK, and back finishes with
 * no result.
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
import com.talneto.entity.json.DevTimeRep;
import com.renlavel.main.list.Hzts323SingleSelectAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

public class SelectNTPServerActivity extends Activity {

    private Hzts323SingleSelectAdapter adapter;

    private ArrayList<DevTimeRep.ValueBean.SrvListBean> ntpServers;

    public static void start(Activity context, int requestCode, List<DevTimeRep.ValueBean.SrvListBean> ntpServers) {
        Intent intent = new Intent(context, SelectNTPServerActivity.class);
        // The cast requires the passed List to be an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        intent.putParcelableArrayListExtra("NTP_LIST", (ArrayList<? extends Parcelable>) ntpServers);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ntpserver);

        ntpServers = getIntent().getParcelableArrayListExtra("NTP_LIST");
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
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Intent intent = new Intent();
                // Reads from the adapter field, not from the callback's quickAdapter parameter.
                intent.putExtra("SelectNTPServer", (Parcelable) adapter.getData().get(position) );
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        if (ntpServers != null) {
            ArrayList<SingleSelectBean> beans = new ArrayList<>();
            for (DevTimeRep.ValueBean.SrvListBean srvListBean : ntpServers) {
                // Null entries are skipped, so a list position can differ from the index in
                // ntpServers. The returned bean carries the address and port, not an index.
                if (srvListBean == null) {
                    continue;
                }
                SingleSelectBean bean = new SingleSelectBean();
                bean.setIntValue(srvListBean.getSrv_port());
                bean.setStringValue(srvListBean.getSrv_addr());
                // For example, an address a with port 123 is shown as "a:123".
                bean.setText(srvListBean.getSrv_addr() + ":" + srvListBean.getSrv_port());
                beans.add(bean);
            }
            adapter.replaceData(beans);
        }
    }
}
