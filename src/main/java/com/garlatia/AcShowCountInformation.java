/*
 * Shows the account details of AppConfig.username, with the password row hidden.
 * initeClinetAndDate shows a loading dialog and queries ClientCore. Its callback turns the reply
 * into code 0 with the response or code 1 on the activity's handler. That handler dismisses the
 * dialog, then either fills the user, email and phone fields or shows a toast and closes the
 * screen.
 */
package com.garlatia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.websocket.ClientCore;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.design.component.LoadingDialog;
import com.talneto.utils.AppConfig;
import com.landaria.R;

@SuppressLint("HandlerLeak")
public class AcShowCountInformation extends Activity implements View.OnClickListener{

	private EditText userId,email, phone;
	
	private LoadingDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_show_count_info);
		userId = (EditText) findViewById(R.id.userId);
		email = (EditText) findViewById(R.id.e_mail);
		phone = (EditText) findViewById(R.id.phone);
		findViewById(R.id.rl_pwd).setVisibility(View.GONE);
		findViewById(R.id.back_btn).setOnClickListener(this);
		initeClinetAndDate(this);
	}

	/**
	 * The dialog is created once and shown before the query. The handler's dismiss call assumes it
	 * already exists.
	 */
	public void initeClinetAndDate(Context context)
	{
		if(pd == null)
			pd = new LoadingDialog(AcShowCountInformation.this);
		pd.show();
		ClientCore.getInstance().queryUserInfo(context, AppConfig.username, new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				ResponseQueryUserInfo response = (ResponseQueryUserInfo) msg.obj;
				if(response == null || response.h == null)
				{
					Log.e("showCount",""+msg.what);
					handler.sendEmptyMessage(1);
					super.handleMessage(msg);
					return;
				}
				// Only code 200 carries the response forward. 406, any other code or a missing
				// header all lead to code 1, which closes the screen.
				if (response.h.e == 200)
				{
					handler.sendMessage(Message.obtain(handler, 0,response));
				}
				else if (response.h.e == 406)
				{
					handler.sendEmptyMessage(1);
				}
				else
				{
					Log.e("showCount",""+response.h.e);
					handler.sendEmptyMessage(1);
				}
				super.handleMessage(msg);
			}
		});
	}
	
	
	/**
	 * Runs on the main thread for both codes. The dialog is dismissed before the switch, so it
	 * closes whether the query succeeded or failed.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 0:
				ResponseQueryUserInfo response = (ResponseQueryUserInfo) msg.obj;
				if(response != null && response.b != null)
				{
					Log.d("CountMessage", "userID = " + response.b.user_name + ";E-mail = " + response.b.email + ";Phone = " + response.b.user_phone);
					// The user field shows the locally stored username, not response.b.user_name.
					userId.setText(AppConfig.username);
					email.setText(response.b.email);
					// An empty or null phone leaves the field blank through its hint instead of
					// setting text.
					if(TextUtils.isEmpty(response.b.user_phone))
						phone.setHint("");
					else
						phone.setText(response.b.user_phone);
					ToastUtils.showToast(getApplicationContext(), "userID = " + AppConfig.username + ";E-mail = " + response.b.email + ";Phone = " + response.b.user_phone);
				}
				break;
			case 1:
				Log.d("CountMessage", "this is count message case 1");
				ToastUtils.showToast(getApplicationContext(), "this is count message case 1");
				finish();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
