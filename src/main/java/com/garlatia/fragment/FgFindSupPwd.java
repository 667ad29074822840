/*
 * Lets the user scan a device QR code to get that device's super password, or have it sent by
 * email or message. onCreate stores the camera permission state in a static field, and the scan
 * button uses it to decide between opening CaptureActivity, asking for the permission through
 * RxPermissions first, or showing a note. The public dealScanResult takes the scanned text,
 * decrypts and parses it with Gson, sends the request through ClientCore, and writes the outcome
 * into tv_result from a Handler callback. The loading dialog is shown before the request and
 * dismissed on the reply or on a parse failure.
 */
package com.garlatia.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneto.utils.LogUtils;
import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.QrcodeEncUtil;
import com.garlatia.AcMain;
import com.talneto.AppMainApplication;
import com.renlavel.main.entity.ToastUtils;
import com.garlatia.entity.json.DevQRCodeInfo;
import com.talneto.design.component.LoadingDialog;
import com.google.gson.Gson;
import com.talneto.utils.NetworkUtils;
import com.landaria.R;
import com.slidingmenu.lib.SlidingMenu;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.talneto.CaptureActivity;

import io.reactivex.functions.Consumer;

public class FgFindSupPwd extends Fragment implements View.OnClickListener {
    public AppMainApplication appMain;
    private View view;
    private SlidingMenu sm;
    private Activity con;
    /**
     * Static, so every instance shares one value and it outlives the fragment; -100 is only the
     * start value until onCreate reads the real state. The click handler treats 1 as granted, 0 as
     * "may ask", and any other value as refused.
     */
    private static int CameraState = -100;
    private TextView tv_result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity, application and LoadingDialog are set up before super.onCreate; the dialog
        // is built here so dealScanResult can show it later.
        con = getActivity();
        appMain = (AppMainApplication) con.getApplicationContext();
        loadingDialog = new LoadingDialog(getActivity());
        super.onCreate(savedInstanceState);
        // 获取摄像头权限状态
        CameraState = NetworkUtils.checkPermission(getActivity(), Manifest.permission.CAMERA);
        Log.i("slide", "JobFragment--onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, and a view still attached to an
        // earlier parent is detached first, because a View can have only one parent and adding it
        // again would throw IllegalStateException.
        if (view == null) {
            initeView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent != null) {
            parent.removeView(view);
            Log.i("slide", "JobFragment-removeView");
        }
        return view;

    }

    private void initeView(LayoutInflater inflater, ViewGroup container) {

        view = inflater.inflate(R.layout.fragment_find_sup_pwd, container,
                false);
        // setSm has to be called before the first inflation for the menu button to work; otherwise
        // the button is hidden, and a later setSm does not show it, since initeView runs only
        // once.
        if (sm != null) {
            view.findViewById(R.id.menu_btn).setOnClickListener(this);
        } else {
            view.findViewById(R.id.menu_btn).setVisibility(View.GONE);
        }

        tv_result = (TextView) view.findViewById(R.id.tv_result);

        view.findViewById(R.id.bt_find_sup_pwd)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("PermissionResult", "CameraPermissionState = " + CameraState);
                        // 已授予
                        if (CameraState == 1) {
                            Intent openCameraIntent = new Intent(getActivity(),
                                    CaptureActivity.class);
                            // The scanner is started on the activity, not the fragment, so its
                            // result goes to the activity's onActivityResult under
                            // AcMain.REQ_FIND_SUP_PWD.
                            getActivity().startActivityForResult(openCameraIntent, AcMain.REQ_FIND_SUP_PWD);
                        } else if (CameraState == 0) {
                            new RxPermissions(getActivity()).request(Manifest.permission.CAMERA)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override public void accept(Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                ToastUtils.showToast(getActivity(), getResources().getString(R.string.permission_camera_note_2));
                                                // Caching the grant lets the next tap open the
                                                // scanner without asking again.
                                                CameraState = 1;
                                                Intent openCameraIntent = new Intent(getActivity(),
                                                        CaptureActivity.class);
                                                getActivity().startActivityForResult(openCameraIntent, AcMain.REQ_FIND_SUP_PWD);
                                            } else {
                                                // A denial leaves CameraState at 0, so the next tap
                                                // asks again.
                                                ToastUtils.showToast(getActivity(), getResources().getString(R.string.permission_camera_note_3));
                                            }
                                        }
                                    });
                        } else {
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string.permission_camera_note_1));
                        }
                    }
                });
    }

    public SlidingMenu getSm() {
        return sm;
    }

    public void setSm(SlidingMenu sm) {
        this.sm = sm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                if (sm != null) {
                    sm.showMenu();
                }
                break;
        }
    }

    LoadingDialog loadingDialog;

    /**
     * The anonymous Handler binds to the calling thread's Looper, so this must run on a Looper
     * thread such as the main thread. A failed decrypt, bad JSON or a null MAC throws into the
     * catch block, which dismisses the dialog and shows qr_code_parsing_error.
     */
    @SuppressLint("HandlerLeak")
    public void dealScanResult(String result) {
        loadingDialog.show();
        try {
            LogUtils.log("dealScanResult result: " + result);
            String decryptResult = QrcodeEncUtil.decrypt(result);
            LogUtils.log("dealScanResult decryptResult: " + decryptResult);
            final DevQRCodeInfo devQRCodeInfo = new Gson().fromJson(decryptResult, DevQRCodeInfo.class);
            String mac = devQRCodeInfo.getMac().replaceAll("-", "");
            mac = devQRCodeInfo.getMac().replaceAll(":", "");
            // The reply comes back as msg.obj to this Handler, which dismisses the dialog before
            // reading it.
            ClientCore.getInstance().getDeviceSuperPasswordInfo(devQRCodeInfo.getType(), devQRCodeInfo.getMac(), devQRCodeInfo.getTime(), devQRCodeInfo.getEmail(), devQRCodeInfo.getArea(), devQRCodeInfo.getPhone(), new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    loadingDialog.dismiss();
                    ResponseDeviceSuperPasswordInfo data = (ResponseDeviceSuperPasswordInfo) msg.obj;
                    // Success needs a header with code 200 and a body; a null reply or any other
                    // code shows get_pwd_send_failed. On success, type 0 shows the password itself
                    // and types 1 and 2 only say it was sent. Any other type returns and leaves
                    // tv_result unchanged.
                    if (data != null && data.h != null && data.h.e == 200
                            && data.b != null) {
                        if (devQRCodeInfo.getType() == 0) {
                            tv_result.setText(data.b.super_password);
                        } else if (devQRCodeInfo.getType() == 1) {
                            tv_result.setText(R.string.sup_pwd_send_email);
                        } else if (devQRCodeInfo.getType() == 2) {
                            tv_result.setText(R.string.sup_pwd_send_message);
                        }
                        return;
                    }
                    tv_result.setText(R.string.get_pwd_send_failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            tv_result.setText(R.string.qr_code_parsing_error);
        }
    }
}
