/*
 * Lets a logged-in user change their account password. The three inputs are capped at 15
 * characters and checked on the device, then the new password goes to
 * ClientCore.modifyUserPassword. The reply handler turns the response into SUCCESS_MSG or
 * FAILURE_MSG and posts it to resultHandler. On success resultHandler stores the new password in
 * the application's user info, opens AcLogin, and finishes this screen, the account-manage screen
 * and the home screen, so the user must sign in again.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AcLogin;
import com.talneto.design.component.LoadingDialog;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.AppConfig;
import com.xvrview.R;

public class AcModifyAccountPwd extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    AppMainApplication app;
    LoadingDialog loadingDialog;
    private Button backButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText againPasswordInput;
    private Button saveButton;

    /**
     * These are the only codes the reply handler posts; resultHandler treats any code other than
     * FAILURE_MSG as success.
     */
    public static final int SUCCESS_MSG = 2;
    public static final int FAILURE_MSG = 3;
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // loadingDialog was shown in onClick just before the request, so it is hidden on both
            // outcomes before any toast.
            loadingDialog.dismiss();
            if (msg.what == FAILURE_MSG)
                Toast.makeText(AcModifyAccountPwd.this, getResources().getString(R.string.server_fail), Toast.LENGTH_SHORT).show();
            else {
                Toast.makeText(AcModifyAccountPwd.this, getResources().getString(R.string.modify_success), Toast.LENGTH_SHORT).show();

                app = (AppMainApplication) getApplicationContext();
                // Without user info the success toast still shows, but nothing is stored and the
                // screen stays open.
                if (app.getUserInfo() == null)
                    return;
                app.getUserInfo().setPassword(againPasswordInput.getText().toString());
                startActivity(new Intent(AcModifyAccountPwd.this, AcLogin.class).putExtra("isFromLogout",true));
                AcModifyAccountPwd.this.finish();

                // Close the screens left behind so the user has to log in again
                if (AcAccountManage.instance != null)
                    ((Activity) AcAccountManage.instance).finish();
                if (AcHomeMain.instance != null)
                    ((Activity) AcHomeMain.instance).finish();
            }
        }
    };

    /**
     * Each field is capped at the same 15-character limit that isValidLength checks.
     */
    InputFilter lengthFilters[] = {new InputFilter.LengthFilter(15)};

    /**
     * True for lengths 0 to 15, all that the filter lets through.
     */
    boolean isValidLength(String str) {
        if (str.length() <= 15)
            return true;
        return false;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.btnSave:
            if (!isValidLength(oldPasswordInput.getText().toString())) {
                return;
            }
            if (!isValidLength(newPasswordInput.getText().toString())) {
                return;
            }
            if (!isValidLength(againPasswordInput.getText().toString())) {
                return;
            }

            // The checks run in order: old password equals AppConfig.userPassword, new password is
            // not empty, new password is not only whitespace, and the confirm field matches. For
            // example, a new password of three spaces passes isEmpty, trims to "" and shows
            // password_error.
            if (oldPasswordInput.getText().toString().equals(AppConfig.userPassword)) {
                if (!TextUtils.isEmpty(newPasswordInput.getText().toString())) {
                    if (!TextUtils.isEmpty(newPasswordInput.getText().toString().trim())) {
                        if (newPasswordInput.getText().toString().equals(againPasswordInput.getText().toString())) {
                            loadingDialog.show();
                            // The stored AppConfig.userPassword is sent as the old password; at
                            // this point it equals the typed old password.
                            ClientCore.getInstance().modifyUserPassword(AppConfig.userPassword, againPasswordInput.getText().toString(), new Handler() {
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    // A missing response or missing header counts as failure, and
                                    // so does any header code e other than 200. For example, e =
                                    // 500 posts FAILURE_MSG.
                                    ResponseCommon obj = (ResponseCommon) msg.obj;
                                    if (obj == null || obj.h == null) {
                                        resultHandler.sendEmptyMessage(FAILURE_MSG);
                                    } else {
                                        if (obj.h.e != 200) {
                                            resultHandler.sendEmptyMessage(FAILURE_MSG);
                                        } else {
                                            resultHandler.sendEmptyMessage(SUCCESS_MSG);
                                        }
                                    }
                                    // The base handler is called only after the result has been
                                    // forwarded to resultHandler.
                                    super.handleMessage(msg);
                                }
                            });
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.different_password), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtils.showToast(this, R.string.password_error);
                    }
                } else {
                    ToastUtils.showToast(this, R.string.password_error);
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.password_error), Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app is read again in resultHandler before the user info is updated.
        app = (AppMainApplication) getApplicationContext();
        setContentView(R.layout.ac_change_password);
        backButton = (Button) this.findViewById(R.id.back_btn);
        oldPasswordInput = (EditText) this.findViewById(R.id.old_password);
        newPasswordInput = (EditText) this.findViewById(R.id.new_password);
        againPasswordInput = (EditText) this.findViewById(R.id.again_password);
        // The same single-element filter array is shared by all three fields.
        oldPasswordInput.setFilters(lengthFilters);
        newPasswordInput.setFilters(lengthFilters);
        againPasswordInput.setFilters(lengthFilters);

        saveButton = (Button) this.findViewById(R.id.btnSave);

        backButton.setOnClickListener(this);

        // Focus changes go to onFocusChange, whose body is empty, so they change nothing on this
        // screen.
        oldPasswordInput.setOnFocusChangeListener(this);
        newPasswordInput.setOnFocusChangeListener(this);
        againPasswordInput.setOnFocusChangeListener(this);

        saveButton.setOnClickListener(this);
        // resultHandler dismisses this dialog, so onCreate must run before any reply arrives.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(R.string.modify_pass);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
