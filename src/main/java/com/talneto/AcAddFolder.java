/*
 * Lets the user create a folder under a parent node, or rename an existing node, from a single
 * text field. The save button sends a non-empty name to createFolder, or to updateFolder when the
 * isModify extra is true. Each of these shows progressDialog and then calls the SDK on a new
 * thread. On success it reloads the node list before posting a result code to handler. The handler
 * shows a toast, finishes the activity on success and always dismisses the dialog.
 */
package com.talneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.Source.TFileListNode;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.NodeUtils;
import com.xvrview.R;

public class AcAddFolder extends Activity {

	/**
	 * These values stay distinct from the add codes 0 and 1, so one handler can tell all four
	 * outcomes apart.
	 */
	public static final int MODIFY_FAILED = 3;
	public static final int MODIFY_SUCCESS = 2;
	boolean isModify;
	AppMainApplication app;
	EditText aliasInput;
	/**
	 * Read from the currentParent extra in onCreate and used only by createFolder.
	 */
	private String parentId;
	PlayNode editingNode;
	private ProgressDialog progressDialog;
	TextView titleView;

	// 0/1: result of adding a folder, MODIFY_*: result of renaming one
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showToast(AcAddFolder.this, R.string.add_success);
				AcAddFolder.this.finish();
				break;

			case 1:
				ToastUtils.showToast(AcAddFolder.this, R.string.add_failed);
				break;
			case MODIFY_FAILED:
				ToastUtils.showToast(AcAddFolder.this, R.string.modify_failed);
				break;
			case MODIFY_SUCCESS:
				ToastUtils.showToast(AcAddFolder.this, R.string.modify_success);
				AcAddFolder.this.finish();
				break;
			default:
				break;
			}
			// Runs after every message, including codes with no case, so the dialog shown before
			// each worker thread starts closes on failure as well as on success.
			progressDialog.dismiss();
		}

	};

	void createFolder(final String name) {
		progressDialog.show();
		new Thread() {

			public void run() {
				PlayNode parentNode = NodeUtils.findNode(app.getPlayNodes(),
						parentId);
				// If no node matches parentId, this stays null and addDirectory receives a null
				// parent.
				TFileListNode parentFileNode = null;
				if (parentNode != null)
					parentFileNode = parentNode.node;
				boolean isSuccess = NodeUtils.addDirectory(app.getCameraSdk(),
						parentFileNode, name);
				if (isSuccess) {
					// The reload runs on the worker thread before the message is posted, so the
					// shared node list is refreshed before the activity finishes.
					NodeUtils.reloadNodeList(app.getCameraSdk(), app);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();

	}

	void updateFolder(final String name) {
		progressDialog.show();
		new Thread() {

			public void run() {

				boolean isSuccess = NodeUtils.renameNode(app.getCameraSdk(),
						editingNode.node, name);
				if (isSuccess) {
					NodeUtils.reloadNodeList(app.getCameraSdk(), app);
					handler.sendEmptyMessage(MODIFY_SUCCESS);
				} else {
					handler.sendEmptyMessage(MODIFY_FAILED);
				}
			}
		}.start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_dir);
		app = (AppMainApplication) getApplicationContext();
		aliasInput = (EditText) findViewById(R.id.et_user_alias);
		titleView = (TextView) findViewById(R.id.title_name);
		isModify = this.getIntent().getBooleanExtra("isModify", false);
		// In edit mode, the node is looked up by the currentId extra and its name is prefilled, so
		// the user edits the current name.
		if (isModify) {
			String currentId = getIntent().getStringExtra("currentId");
			editingNode = NodeUtils.findNode(
					app.getPlayNodes(), currentId);
			aliasInput.setText(editingNode.getName());
			titleView.setText(getString(R.string.modify_user));
		}
		progressDialog = new ProgressDialog(this);
		parentId = this.getIntent().getStringExtra("currentParent");

		findViewById(R.id.back_btn).setOnClickListener(


				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AcAddFolder.this.finish();
					}
				});

		findViewById(R.id.btn_save).setOnClickListener(


				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String name = aliasInput.getText().toString();

						// Only an empty string is rejected; the text is not trimmed, so a name
						// made of spaces passes.
						if (TextUtils.isEmpty(name)) {
							ToastUtils.showToast(AcAddFolder.this,
									R.string.input_not_empty_directory);
						} else {
							if (isModify) {
								updateFolder(name);
							} else {
								createFolder(name);
							}
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
