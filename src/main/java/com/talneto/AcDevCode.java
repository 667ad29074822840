/*
 * Shows and edits one camera channel's encoding settings for a main stream and a sub stream.
 * onCreate reads the channel number and device id from the launching Intent, loads the label
 * arrays, wires the rows and buttons, then calls loadCodeInfo. That method's worker thread sends a
 * JSON request through the camera SDK and posts the parsed DevCodeInfo back through
 * messageHandler. Row clicks open single-choice dialogs that change the shared devCodeInfo in
 * place for whichever stream streamType selects, then redraw through showCodeInfo. Save sends the
 * whole edited object back on a worker thread, and the screen closes once the device accepts it.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import camera.sdk.client.CameraClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneto.design.component.LoadingDialog;
import com.talneto.entity.DevCodeInfo;
import com.talneto.entity.DevCodeInfoRet;
import com.renlavel.main.entity.ToastUtils;
import com.xvrview.R;

public class AcDevCode extends Activity implements View.OnClickListener {
    public final int code1 = 1;
    /**
     * These are the "what" codes the load and save worker threads send to messageHandler, which
     * picks its branch from them.
     */
    public final int loadedCode = 2;
    public final int loadFailedCode = 3;
    public final int savedCode = 4;
    public final int saveFailedCode = 5;
    public final int code6 = 6;
    public final int code7 = 7;
    public final int code8 = 8;
    public final int code9 = 9;
    public final int code10 = 10;
    public final int code11 = 11;
    public final int code12 = 12;
    public final int code13 = 13;
    public final int code14 = 14;
    /**
     * value0 serves both as the main-stream index compared against streamType and as the message
     * code that makes the handler close the screen.
     */
    public final int value0 = 0;
    public final int value1 = 1;
    public final int value2 = 2;
    public final int value3 = 3;
    public final int value4 = 4;
    public final int value5 = 5;

    private TextView titleView;
    private TextView channelView;
    private TextView streamView;
    private TextView resolutionView;
    private TextView frameRateView;
    private TextView qualityView;
    private TextView audioView;
    /**
     * Indexed by a device resolution code minus one, because the codes are 1-based: for example,
     * M_Video_Resolution 3 displays resolutionNames[2].
     */
    String[] resolutionNames;
    /**
     * Index 0 is shown for a false audio flag and index 1 for a true one, in the audio row and in
     * its chooser dialog.
     */
    String[] toggleTexts;
    /**
     * Indexed by a 1-based quality code minus one, the same way as resolutionNames.
     */
    String[] qualityTypes;
    /**
     * Index 0 holds the main-stream label and index 1 the sub-stream label. The chooser list uses
     * the same order, so a picked position can be stored directly as streamType.
     */
    String[] streamNames = new String[2];


    /**
     * 0 selects the M_ fields and 1 selects the S_ fields in every display and edit path.
     */
    int streamType = 0;
    /**
     * Comes from the "iChNo" Intent extra, defaulting to 0, and is the channel sent in both the
     * read and the write request.
     */
    private int channelNo;
    Activity activity;
    private AppMainApplication app;
    private String deviceName;
    /**
     * Device id passed to callCustomFunc; if it is null or empty, loading reports a failed read
     * without calling the SDK.
     */
    private String currentId;
    private LoadingDialog loadingDialog;

    /**
     * Built during field initialisation on the main thread, so the no-argument Handler is bound to
     * the main Looper and worker threads can hand results to the UI through it.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        // Every message ends a request, so the loading dialog is dismissed before any branch runs.
        // value0 closes the screen, loadedCode carries a DevCodeInfo, loadFailedCode reports a
        // failed read, savedCode a saved change (the screen then closes) and saveFailedCode a
        // rejected save.
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case value0:
                    finish();
                    break;
                case loadedCode:
                    // The received object replaces any previous one and becomes the single source
                    // for both the display and the next save.
                    devCodeInfo = (DevCodeInfo) msg.obj;
                    showCodeInfo(streamType);
                    break;
                case loadFailedCode:
                    ToastUtils.showToast(activity, R.string.get_failed);
                    break;

                case savedCode:
                    ToastUtils.showToast(activity, R.string.set_ok);
                    finish();
                    break;
                case saveFailedCode:
                    ToastUtils.showToast(activity, R.string.set_fail);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Stays null until a read succeeds. Every edit row and the save worker check it, so nothing
     * can be edited before data arrives.
     */
    DevCodeInfo devCodeInfo;


    /**
     * The SDK call runs on a worker thread. Results reach the views only through messageHandler,
     * which runs on the main thread. An empty currentId is reported as a failed read.
     */
    public void loadCodeInfo(final int channel) {
        // The dialog is shown before the thread starts. Each branch of the worker posts one
        // message, and the handler dismisses the dialog when it receives that message.
        loadingDialog.show();
        new Thread() {
            public void run() {
                if (!TextUtils.isEmpty(currentId)) {
                    CameraClient s = app.getCameraSdk();
                    int chno = channel;
                    // Builds {"Operation":2,"Request_Type":0,"Value":{"Channel":n}}. saveCodeInfo
                    // uses the same Operation and function number with Request_Type 1 to write
                    // instead of read.
                    JSONObject inputJson = new JSONObject();
                    inputJson.put("Operation", 2);
                    inputJson.put("Request_Type", 0);
                    JSONObject value = new JSONObject();
                    value.put("Channel", chno);
                    inputJson.put("Value", value);
                    String json = inputJson.toString();
                    byte[] resp = s.callCustomFunc(currentId, 66051, json.getBytes());
                    if (resp != null) {
                        // The bytes are decoded with the platform default charset, and trim()
                        // strips leading and trailing characters up to space, including NUL,
                        // before fastjson parses the text.
                        String strResp = new String(resp).trim();
                        DevCodeInfoRet retInfo = JSON.parseObject(strResp, DevCodeInfoRet.class);
                        // Only Result 1 counts as success. A response that parses to null, or any
                        // other Result, is reported as a failed read; on success the Value object
                        // travels as msg.obj.
                        if (retInfo != null && retInfo.Result == 1) {
                            Message msg = Message.obtain(messageHandler, loadedCode, retInfo.Value);
                            messageHandler.sendMessage(msg);
                        } else {
                            messageHandler.sendEmptyMessage(loadFailedCode);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(loadFailedCode);
                    }

                } else {
                    messageHandler.sendEmptyMessage(loadFailedCode);
                }
                super.run();
            }
        }.start();
    }

    /**
     * Uses the stream passed in rather than the field. The stream label is updated even before
     * data exists. The channel is shown 1-based, so Channel 0 displays "1". Resolution and quality
     * codes index their arrays minus one, for example quality 2 shows qualityTypes[1], and the
     * audio flag picks toggleTexts[1] when true.
     */
    void showCodeInfo(int streamType) {
        streamView.setText(streamNames[streamType]);
        if (devCodeInfo != null) {
            channelView.setText("" + (devCodeInfo.Channel + 1));
            if (streamType == value0) {
                resolutionView.setText(resolutionNames[devCodeInfo.M_Video_Resolution - 1]);
                frameRateView.setText("" + devCodeInfo.M_Video_FrameRate);
                qualityView.setText(qualityTypes[devCodeInfo.M_Video_Quality - 1]);
                audioView.setText(toggleTexts[devCodeInfo.M_Audio_Enable ? 1 : 0]);
            } else {
                resolutionView.setText(resolutionNames[devCodeInfo.S_Video_Resolution - 1]);
                frameRateView.setText("" + devCodeInfo.S_Video_FrameRate);
                qualityView.setText(qualityTypes[devCodeInfo.S_Video_Quality - 1]);
                audioView.setText(toggleTexts[devCodeInfo.S_Audio_Enable ? 1 : 0]);
            }

        }
    }

    /**
     * Sends all eight main and sub values together, so edits made on both streams are written in
     * one request. The channel is taken from channelNo, not from devCodeInfo.
     */
    public void saveCodeInfo(final int streamType) {

        loadingDialog.show();
        new Thread() {
            public void run() {
                if (!TextUtils.isEmpty(currentId)) {
                    if (devCodeInfo != null) {
                        CameraClient s = app.getCameraSdk();

                        int chno = channelNo;

                        // Request shape: {"Operation":2,"Request_Type":1,"Value":{"Channel":n, the
                        // four M_ fields, the four S_ fields}}.
                        JSONObject inputJson = new JSONObject();
                        inputJson.put("Operation", 2);
                        inputJson.put("Request_Type", 1);
                        JSONObject value = new JSONObject();
                        value.put("Channel", chno);
                        //主音频
                        value.put("M_Audio_Enable", devCodeInfo.M_Audio_Enable);
                        value.put("M_Video_FrameRate", devCodeInfo.M_Video_FrameRate);
                        value.put("M_Video_Quality", devCodeInfo.M_Video_Quality);
                        value.put("M_Video_Resolution", devCodeInfo.M_Video_Resolution);

                        value.put("S_Audio_Enable", devCodeInfo.S_Audio_Enable);
                        value.put("S_Video_FrameRate", devCodeInfo.S_Video_FrameRate);
                        value.put("S_Video_Quality", devCodeInfo.S_Video_Quality);
                        value.put("S_Video_Resolution", devCodeInfo.S_Video_Resolution);
                        inputJson.put("Value", value);
                        String json = "" + inputJson.toString();
                        byte[] resp = s.callCustomFunc(currentId, 66051, json.getBytes());
                        if (resp != null) {
                            String strResp = new String(resp).trim();
                            DevCodeInfoRet retInfo = JSON.parseObject(strResp, DevCodeInfoRet.class);
                            // Same success rule as loading. savedCode makes the handler show a
                            // toast and close the screen, while saveFailedCode leaves the screen
                            // open so the edits remain.
                            if (retInfo != null && retInfo.Result == 1) {
                                messageHandler.sendEmptyMessage(savedCode);
                            } else {
                                messageHandler.sendEmptyMessage(saveFailedCode);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(saveFailedCode);
                        }
                    }
                }
                super.run();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_m_code_2:
                // Switching streams only changes which half of devCodeInfo is displayed and
                // edited. Changes already made to the other stream stay in memory and are still
                // saved.
                new AlertDialog.Builder(this, 3).setSingleChoiceItems(streamNames, streamType, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        streamType = which;
                        showCodeInfo(which);
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.layout_m_code_3:
                if (devCodeInfo != null) {
                    // Offers only the resolutions the device lists for the current stream. A null
                    // list makes this row do nothing.
                    if ((streamType == value0 ? devCodeInfo.M_Resolution_List : devCodeInfo.S_Resolution_List) != null) {
                        if (streamType == value0) {//主类型
                            // Each list entry is a 1-based code mapped to its label: a list of
                            // [1,3] shows resolutionNames[0] and resolutionNames[2].
                            final String[] resolutionTypes = new String[devCodeInfo.M_Resolution_List.length];
                            for (int i = 0; i < devCodeInfo.M_Resolution_List.length; i++) {
                                resolutionTypes[i] = resolutionNames[devCodeInfo.M_Resolution_List[i] - 1];
                            }
                            // Preselects the position whose label matches the current resolution;
                            // if the current code is not in the list, the first item stays
                            // checked.
                            int checkedItem = 0;
                            for (int i = 0; i < resolutionTypes.length; i++) {
                                if (resolutionTypes[i].equals(resolutionNames[devCodeInfo.M_Video_Resolution - 1])) {
                                    checkedItem = i;
                                    break;
                                }
                            }
                            new AlertDialog.Builder(this).setSingleChoiceItems(resolutionTypes, checkedItem, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Maps the picked label back to a code by searching
                                    // resolutionNames, and i + 1 restores the 1-based code. With
                                    // the list [1,3], picking position 1 finds resolutionNames[2]
                                    // at i = 2 and stores 3. Because matching is by text, equal
                                    // labels would resolve to the first one.
                                    for (int i = 0; i < resolutionNames.length; i++) {
                                        if (resolutionTypes[which].equals(resolutionNames[i])) {
                                            if (streamType == value0) {
                                                devCodeInfo.M_Video_Resolution = i + 1;
                                            } else {
                                                devCodeInfo.S_Video_Resolution = i + 1;
                                            }

                                            break;
                                        }
                                    }
                                    showCodeInfo(streamType);
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {//子类型
                            // Sub-stream version of the branch above, built from S_Resolution_List
                            // and S_Video_Resolution.
                            final String[] resolutionTypes = new String[devCodeInfo.S_Resolution_List.length];
                            for (int i = 0; i < devCodeInfo.S_Resolution_List.length; i++) {
                                resolutionTypes[i] = resolutionNames[devCodeInfo.S_Resolution_List[i] - 1];
                            }
                            int checkedItem = 0;
                            for (int i = 0; i < resolutionTypes.length; i++) {
                                if (resolutionTypes[i].equals(resolutionNames[devCodeInfo.S_Video_Resolution - 1])) {
                                    checkedItem = i;
                                    break;
                                }
                            }
                            new AlertDialog.Builder(this).setSingleChoiceItems(resolutionTypes, checkedItem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    for (int i = 0; i < resolutionNames.length; i++) {
                                        if (resolutionTypes[which].equals(resolutionNames[i])) {
                                            if (streamType == value0) {
                                                devCodeInfo.M_Video_Resolution = i + 1;
                                            } else {
                                                devCodeInfo.S_Video_Resolution = i + 1;
                                            }
                                            break;
                                        }
                                    }
                                    showCodeInfo(streamType);
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }
                break;
            case R.id.layout_m_code_4:
                if (devCodeInfo != null) {
                    // Frame rates are a fixed list from 1 to 25, independent of the device, so the
                    // list position is the rate minus one. A rate of 15 checks position 14, and
                    // picking position 9 stores 10.
                    String[] frameRateTypes = new String[25];
                    for (int i = 0; i < 25; i++) {
                        frameRateTypes[i] = String.valueOf(i + 1);
                    }
                    int checkedItem = 0;
                    if (streamType == value0) {
                        checkedItem = devCodeInfo.M_Video_FrameRate - 1;
                    } else {
                        checkedItem = devCodeInfo.S_Video_FrameRate - 1;
                    }
                    new AlertDialog.Builder(this).setSingleChoiceItems(frameRateTypes, checkedItem, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (streamType == value0) {
                                devCodeInfo.M_Video_FrameRate = which + 1;
                            } else {
                                devCodeInfo.S_Video_FrameRate = which + 1;
                            }
                            showCodeInfo(streamType);
                            dialog.dismiss();
                        }
                    }).show();
                }

                break;
            case R.id.layout_m_code_5:
                if (devCodeInfo != null) {
                    // The list position is the 1-based quality code minus one, mirroring how
                    // showCodeInfo indexes qualityTypes.
                    int checkedItem = 0;
                    if (streamType == value0) {
                        checkedItem = devCodeInfo.M_Video_Quality - 1;
                    } else {
                        checkedItem = devCodeInfo.S_Video_Quality - 1;
                    }
                    new AlertDialog.Builder(this).setSingleChoiceItems(qualityTypes, checkedItem, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (streamType == value0) {
                                devCodeInfo.M_Video_Quality = which + 1;
                            } else {
                                devCodeInfo.S_Video_Quality = which + 1;
                            }
                            showCodeInfo(streamType);
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.layout_m_code_6:
                if (devCodeInfo != null) {
                    // Position 0 stands for audio off and 1 for on; on selection, which == 1 is
                    // stored as the flag.
                    int checkedItem = 0;
                    if (streamType == value0) {
                        checkedItem = (devCodeInfo.M_Audio_Enable ? 1 : 0);
                    } else {
                        checkedItem = (devCodeInfo.S_Audio_Enable ? 1 : 0);
                    }

                    new AlertDialog.Builder(this).setSingleChoiceItems(toggleTexts, checkedItem, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (streamType == value0) {
                                devCodeInfo.M_Audio_Enable = (which == 1);
                            } else {
                                devCodeInfo.S_Audio_Enable = (which == 1);
                            }
                            showCodeInfo(streamType);
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dev_code);
        activity = this;
        channelNo = getIntent().getIntExtra("iChNo", 0);
        streamNames[0] = getString(R.string.maintype);
        streamNames[1] = getString(R.string.subtype);
        resolutionNames = getResources().getStringArray(R.array.resolution_type);
        toggleTexts = getResources().getStringArray(R.array.toggle);
        qualityTypes = getResources().getStringArray(R.array.quality);
        app = (AppMainApplication) getApplicationContext();
        findViewById(R.id.layout_m_code_2).setOnClickListener(this);
        findViewById(R.id.layout_m_code_3).setOnClickListener(this);
        findViewById(R.id.layout_m_code_4).setOnClickListener(this);
        findViewById(R.id.layout_m_code_5).setOnClickListener(this);
        findViewById(R.id.layout_m_code_6).setOnClickListener(this);
        // Saving writes the in-memory edits to the device. The back button below closes the screen
        // without sending anything, so unsaved edits are lost.
        findViewById(R.id.btn_coding_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveCodeInfo(streamType);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        channelView = (TextView) findViewById(R.id.tv_ch);
        streamView = (TextView) findViewById(R.id.tv_stream);
        resolutionView = (TextView) findViewById(R.id.tv_resolution);
        frameRateView = (TextView) findViewById(R.id.tv_frame);
        qualityView = (TextView) findViewById(R.id.tv_image_quality);
        audioView = (TextView) findViewById(R.id.tv_audio);
        streamView.setText(streamNames[streamType]);

        deviceName = getIntent().getStringExtra("deviceName");
        // Must be read before loadCodeInfo, whose worker checks it for emptiness before calling
        // the SDK.
        currentId = getIntent().getStringExtra("currentId");

        loadingDialog = new LoadingDialog(this);
        // Reads the settings for the Intent's channel; the views fill in when messageHandler
        // receives loadedCode.
        loadCodeInfo(channelNo);
    }


}
