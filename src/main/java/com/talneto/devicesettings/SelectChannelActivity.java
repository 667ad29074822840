/*
 * Lists the channel numbers given by the caller and returns the one the user taps. start puts the
 * integers in the "CHANNEL_LIST" extra and opens the screen for a result. onCreate turns each
 * integer into a SingleSelectBean whose intValue is the channel and whose label is one-based. A
 * tap returns that bean as "SelectChannel" with RESULT_OK. The back button finishes without
 * setting a result.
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

/**
 * Starts this activity for a result with the given list of channels to choose from.
 */
public class SelectChannelActivity extends Activity {
    private Hzts323SingleSelectAdapter channelAdapter;
    /**
     * Null if the extra was missing, in which case the list stays empty.
     */
    private ArrayList<Integer> channelList;

    /**
     * The caller gets requestCode back in onActivityResult.
     */
    public static void start(Activity context, int requestCode, ArrayList<Integer> list) {
        Intent intent = new Intent(context, SelectChannelActivity.class);
        intent.putIntegerArrayListExtra("CHANNEL_LIST",list);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel);
        channelList = getIntent().getIntegerArrayListExtra("CHANNEL_LIST");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        channelAdapter = new Hzts323SingleSelectAdapter(R.layout.item_single_select);
        channelAdapter.bindToRecyclerView(recyclerView);
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // GeneralEventActivity reads getIntValue from this bean as the new zero-based
                // channel.
                intent.putExtra("SelectChannel", (Parcelable) channelAdapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        if(channelList != null){
            ArrayList<SingleSelectBean> beans = new ArrayList<>();
            for (Integer channel: channelList) {
                SingleSelectBean bean = new SingleSelectBean();
                bean.setIntValue(channel);
                // The label adds one to the channel; for example, channel 0 is shown with the
                // number 1.
                bean.setText(getString(R.string.channel)+ (channel+1));
                beans.add(bean);
            }
            channelAdapter.replaceData(beans);
        }
    }


}
