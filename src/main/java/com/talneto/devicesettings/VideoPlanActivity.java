/*
 * Shows one device channel's weekly recording schedule and lets the user switch channel or open
 * the plan editor. onCreate reads currentId and the play node, binds the seven day views and calls
 * fetchPlan. fetchPlan sends a JSON request through the camera SDK on a background thread and
 * reports back only through handler. On the main thread, handler dismisses the loading dialog and
 * either stores planInfo and draws each day, or clears it. Returning with RESULT_OK from channel
 * selection or the editor triggers another fetch.
 */
package com.talneto.devicesettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import camera.sdk.client.CameraClient;

import com.alibaba.fastjson.JSON;
import com.talneto.AppMainApplication;
import com.talneto.design.VideoPlanTimeView;
import com.talneto.design.component.LoadingDialog;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.entity.SingleSelectBean;
import com.talneto.entity.json.ChannelInfoReq;
import com.talneto.entity.json.VideoPlanInfo;
import com.talneto.utils.NodeUtils;
import com.google.gson.Gson;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPlanActivity extends Activity implements View.OnClickListener{
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int REQUEST_SELECT_CHANNEL = 101;
    public static final int REQUEST_EDIT_PLAN = 102;

    private LoadingDialog loadingDialog;
    private TextView channelLabel;
    private AppMainApplication app;
    /**
     * Zero-based; shown to the user as channel + 1.
     */
    private int channel = 0;
    /**
     * Device id from the launching intent; when it is empty or missing, every fetch fails without
     * calling the SDK.
     */
    private String currentId;
    /**
     * Last plan loaded successfully, or null after a failed load.
     */
    private VideoPlanInfo.ValueBean planInfo;
    private PlayNode playNode;
    private final int MSG_LOAD_OK = 1, MSG_LOAD_FAILED = 2;
    // indexed by the plan's week value; index 0 holds the seventh day
    private VideoPlanTimeView[] weekViews = new VideoPlanTimeView[7];

    /**
     * planInfo is cleared by a failed fetch, so the editor opens only with the plan on show.
     */
    private void openEditor(){
        if (planInfo == null) {
            ToastUtils.showToast(this, R.string.get_failed);
            return;
        }
        EditVideoPlanActivity.start(this, REQUEST_EDIT_PLAN, planInfo, currentId);
    }
    private void fetchPlan(){
        // The label is one-based, so channel 0 reads as the channel string followed by 1.
        channelLabel.setText(getString(R.string.channel) + (channel + 1));
        // The dialog stays up until handler gets a message, and every branch of the thread below
        // sends exactly one.
        loadingDialog.show();
        // The SDK call blocks, so it runs off the main thread and reaches the UI only through
        // handler.
        new Thread(){
            @Override
            public void run() {
                if(!TextUtils.isEmpty(currentId)){
                    CameraClient client = app.getCameraSdk();
                    ChannelInfoReq req = new ChannelInfoReq();
                    req.setOperation(106);
                    req.setRequest_Type(0);
                    ChannelInfoReq.ValueBean valueBean = new ChannelInfoReq.ValueBean();
                    valueBean.setChannel(channel);
                    req.setValue(valueBean);
                    // The request is serialized with Gson, while the reply below is parsed with
                    // fastjson.
                    String jsonString = new Gson().toJson(req);
                    byte[] datas = client.callCustomFunc(currentId, 0x10203, jsonString.getBytes());
                    if(datas != null){
                        // trim strips whitespace and control characters from both ends of the
                        // reply buffer before it is parsed.
                        jsonString = new String(datas).trim();
                        VideoPlanInfo info = JSON.parseObject(jsonString, VideoPlanInfo.class);
                        // Only a result of 1 counts as success; a null parse or any other code is
                        // reported as failure.
                        if(info != null && info.getResult() == 1){
                            // The ValueBean travels in msg.obj and is cast back in handleMessage.
                            handler.sendMessage(Message.obtain(handler, MSG_LOAD_OK, info.getValue()));
                        }else{
                            handler.sendEmptyMessage(MSG_LOAD_FAILED);
                        }
                    }else{
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                }else{
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
                super.run();
            }
        }.start();
    }


    private void showPlan(VideoPlanInfo.ValueBean valueBean){
        // Each entry's week value indexes weekViews directly, so it must lie in 0..6. Days missing
        // from the list keep whatever schedule they showed before.
        List<VideoPlanInfo.ValueBean.PlanBean.WeekSectBean> weekSect = valueBean.getPlan().getWeek_sect();
        for(VideoPlanInfo.ValueBean.PlanBean.WeekSectBean week: weekSect){
            weekViews[week.getWeek()].setSchedule(week.getSchedule());
        }
    }
    private void initViews(){
        findViewById(R.id.back_btn).setOnClickListener(VideoPlanActivity.this);
        findViewById(R.id.menu_btn1).setOnClickListener(VideoPlanActivity.this);
        findViewById(R.id.ll_channel).setOnClickListener(VideoPlanActivity.this);
        channelLabel = (TextView) findViewById(R.id.tv_channel);
        // Views 1 to 6 fill the matching indices and view 7 takes index 0, so all seven slots are
        // set before the failure branch iterates over them.
        weekViews[1] = (VideoPlanTimeView) findViewById(R.id.videoPlanTimeView_1);
        weekViews[2] = (VideoPlanTimeView) findViewById(R.id.videoPlanTimeView_2);
        weekViews[3] = (VideoPlanTimeView) findViewById(R.id.videoPlanTimeView_3);
        weekViews[4] = (VideoPlanTimeView) findViewById(R.id.videoPlanTimeView_4);
        weekViews[5] = (VideoPlanTimeView) findViewById(R.id.videoPlanTimeView_5);
        weekViews[6] = (VideoPlanTimeView) findViewById(R.id.videoPlanTimeView_6);
        weekViews[0] = (VideoPlanTimeView) findViewById(R.id.videoPlanTimeView_7);
    }

    private void selectChannel(){
        // With no matching node, the tap does nothing.
        if(playNode != null) {
            ArrayList<Integer> list = new ArrayList<>();
            // Offers channels 0 to dev_ch_num - 1; four channels gives 0, 1, 2, 3.
            for(int i=0; i<playNode.dev_ch_num; i++){
                list.add(i);
            }
            SelectChannelActivity.start(this, REQUEST_SELECT_CHANNEL, list);
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first so the dialog closes whichever message arrives.
            loadingDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_LOAD_OK:{
                    planInfo = (VideoPlanInfo.ValueBean) msg.obj;
                    showPlan(planInfo); break;
                }
                case MSG_LOAD_FAILED:{
                    // Clearing planInfo makes openEditor refuse instead of opening a plan for a
                    // load that failed, and every day view is given a null schedule.
                    planInfo = null;
                    for (VideoPlanTimeView weekView : weekViews) weekView.setSchedule(null);
                    ToastUtils.showToast(VideoPlanActivity.this, R.string.get_failed); break;}
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn: {finish(); break;}

            case R.id.ll_channel:{selectChannel(); break;}

            case R.id.menu_btn1:{openEditor(); break;}
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens that finish without RESULT_OK change nothing here.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_SELECT_CHANNEL:{
                    // The channel picker is expected to return a SingleSelectBean whose int value
                    // is the chosen zero-based channel.
                    SingleSelectBean bean = data.getParcelableExtra("SelectChannel");
                    channel = bean.getIntValue();
                    fetchPlan(); break;
                }
                case REQUEST_EDIT_PLAN:{
                    // After the editor returns OK, the plan is loaded from the device again rather
                    // than reused.
                    fetchPlan(); break;
                }
                default: break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_plan);
        app = (AppMainApplication) getApplicationContext();

        loadingDialog = new LoadingDialog(this);
        currentId = getIntent().getStringExtra("currentId");
        String dwNodeId = getIntent().getStringExtra("dwNodeId");
        // playNode is null when no node matches dwNodeId; that only makes selectChannel do
        // nothing.
        playNode = NodeUtils.findNode(app.getPlayNodes(), dwNodeId);

        // initViews must run before fetchPlan, because fetchPlan writes channelLabel straight
        // away.
        initViews();

        fetchPlan();

    }
}
