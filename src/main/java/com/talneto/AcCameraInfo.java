/*
 * Reads the camera's parameters through the app's camera SDK in LoadParamTask and shows the
 * picture flip state on a toggle. Each toggle click flips iIfPictureFlip and writes it back with
 * SaveParamTask. A load failure closes the screen, a saved change closes it with a toast, and a
 * failed save puts the switch back. loadingDialog is created in LoadParamTask.onPreExecute and
 * reused by the save task and onDestroy.
 */
package com.talneto;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.Player.Source.TCameraParam;
import com.talneto.design.component.LoadingDialog;
import com.renlavel.main.entity.ToastUtils;
import com.xvrview.R;

public class AcCameraInfo extends Activity implements View.OnClickListener {
	AppMainApplication app;
	LoadingDialog loadingDialog;
	View timeLayout;
	ToggleButton rotateSwitch;
	/**
	 * Null until the load succeeds, and set to null again after a failed save, which makes later
	 * toggle clicks do nothing.
	 */
	TCameraParam cameraParam;
	String cameraId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_camera_parameters);
		app = (AppMainApplication) getApplication();
		//图像旋转开关
		rotateSwitch = (ToggleButton) findViewById(R.id.camera_rotate);
		timeLayout = findViewById(R.id.layout_m_time);
		cameraId = getIntent().getStringExtra("currentId");
		findViewById(R.id.layout_m_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				Intent localIntent = new Intent(AcCameraInfo.this,
								AcDevTime.class);
				startActivity(localIntent);
			}
		});
		//点击返回后退出
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				finish();
			}
		});
		// 启动加载线程加载摄像机参数
		new LoadParamTask().execute();

		rotateSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				if (cameraParam != null) {
					// Toggles between 0 and 1; any value other than 0 becomes 0.
					cameraParam.iIfPictureFlip = (cameraParam.iIfPictureFlip == 0 ? 1
							: 0);

					new SaveParamTask().execute();
				}
			}
		});
	}

	class LoadParamTask extends AsyncTask<Void, Void, Boolean> {
		protected Boolean doInBackground(Void... paramVarArgs) {
			boolean result = false;
			cameraParam = new TCameraParam();
			// A status of 0 means the read worked; otherwise the half-filled object is dropped.
			if (app.getCameraSdk().getCameraParam(cameraId, cameraParam) == 0L) {
				result = true;
			} else {
				cameraParam = null;
			}
			return result;
		}

		protected void onPostExecute(Boolean success) {
			loadingDialog.dismiss();
			if (success) {
				rotateSwitch.setChecked(cameraParam.iIfPictureFlip == 1);
			} else {
				ToastUtils.showToast(AcCameraInfo.this,
						AcCameraInfo.this.getString(R.string.get_parameters_failed));
				finish();
			}
			super.onPostExecute(success);
		}

		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(AcCameraInfo.this);
			loadingDialog.show();
			super.onPreExecute();
		}
	}

	class SaveParamTask extends AsyncTask<Void, Void, Boolean> {
		SaveParamTask() {
		}

		protected Boolean doInBackground(Void... paramVarArgs) {
			boolean result = false;
			if (cameraParam != null) {
				if (app.getCameraSdk().setCameraParam(cameraId, cameraParam) == 0L) {
					result = true;
				} else {
					cameraParam = null;
				}
			}
			return result;
		}

		protected void onPostExecute(Boolean success) {
			loadingDialog.dismiss();
			if (success) {
				ToastUtils.showToast(AcCameraInfo.this,
						AcCameraInfo.this.getString(R.string.modify_success));
				finish();
			} else {
				ToastUtils.showToast(AcCameraInfo.this,
						AcCameraInfo.this.getString(R.string.modify_failed));
				// The toggle had already changed when clicked, so it is flipped back to its prior
				// state.
				rotateSwitch.setChecked(!rotateSwitch.isChecked());
			}
			super.onPostExecute(success);
		}

		protected void onPreExecute() {
			// Null when no load task has run, since the dialog is created only there.
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			super.onPreExecute();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog so it does not stay open after the activity is gone.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		
	}



}
