/*
 * Lets the user create a directory node under a parent or rename an existing node, depending on
 * the "isModify" intent extra. onCreate reads the extras, looks up the node being edited and wires
 * the save button. Save rejects an empty name, then calls addDirectory or modifyDirectory. Each of
 * these shows the progress dialog and runs the camera SDK call on a new thread. The thread reports
 * back through handler with a result code, and handler shows a toast, finishes the activity on
 * success and always dismisses the dialog.
 */
package com.renlavel.device;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.Source.TFileListNode;
import com.talneto.AppMainApplication;
import com.talneto.entity.PlayNode;
import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.NodeUtils;
import com.xvrview.R;

/**
 * 新增或修改目录
 */
public class AddHzts323Dir extends AppCompatActivity {
    EditText aliasEdit;
    private String parentPath;
    AppMainApplication application;

    public static final int MODIFY_SUCCESS = 0x02;
    public static final int MODIFY_FAILED = 0x03;


    TextView titleView;

    boolean isModify;

    /**
     * Created while the activity is constructed, so messages sent from the worker threads are
     * handled on that thread rather than on the worker. The four codes must stay distinct: 0 and 1
     * are add success and failure, and MODIFY_SUCCESS (2) and MODIFY_FAILED (3) are rename
     * results.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(AddHzts323Dir.this, R.string.hzts323_add_success);
                    finish();
                    break;
                case 1:
                    ToastUtils.showToast(AddHzts323Dir.this, R.string.hzts323_add_failed);
                    break;
                case MODIFY_SUCCESS:
                    ToastUtils.showToast(AddHzts323Dir.this, R.string.modify_hzts323_success);
                    finish();
                    break;
                case MODIFY_FAILED:
                    ToastUtils.showToast(AddHzts323Dir.this, R.string.hzts323_modify_failed);
                    break;
            }

            // Runs for every code, including unknown ones, so the dialog shown by addDirectory or
            // modifyDirectory is closed whatever the outcome; progressDialog is assigned in
            // onCreate, before any message can arrive.
            progressDialog.dismiss();
        }
    };
    private ProgressDialog progressDialog;

    void addDirectory(final String nodeName) {
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // The parent is found by the "currentParent" path; if no node matches, null is
                // passed to NodeUtils.addDirectory as the parent.
                PlayNode node = NodeUtils.findNode(application.getPlayNodes(), parentPath);
                TFileListNode fileNode = node == null ? null : node.node;
                boolean ret = NodeUtils.addDirectory(application.getCameraSdk(), fileNode, nodeName);
                if (ret) {
                    // The node list is reloaded on this thread before the success message is
                    // posted, so the list is already updated when the activity finishes.
                    NodeUtils.reloadNodeList(application.getCameraSdk(), application);
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Set in onCreate only when editing; modifyDirectory renames its underlying SDK node.
     */
    PlayNode node;

    void modifyDirectory(final String nodeName) {
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                boolean ret = NodeUtils.renameNode(application.getCameraSdk(), node.node, nodeName);
                if (ret) {
                    NodeUtils.reloadNodeList(application.getCameraSdk(), application);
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

        setContentView(R.layout.hzts323_ladd_dir);
        application = (AppMainApplication) this.getApplicationContext();
        aliasEdit = (EditText) findViewById(R.id.ethzts323_user_alias);
        titleView = (TextView) findViewById(R.id.titlehzts323_name);

        // "isModify" selects rename mode: the node is looked up by "currentId", its name prefills
        // the field and the title changes; otherwise the default title and an empty field are
        // used.
        isModify = getIntent().getBooleanExtra("isModify", false);
        if (isModify) {
            String currentId = getIntent().getStringExtra("currentId");
            node = NodeUtils.findNode(application.getPlayNodes(), currentId);
            aliasEdit.setText(node.getName());

            titleView.setText(getString(R.string.hzts323_modify_user));
        }

        progressDialog = new ProgressDialog(this);

        parentPath = getIntent().getStringExtra("currentParent");

        findViewById(R.id.hzts323_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnhzts323_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check is TextUtils.isEmpty only, so a name of spaces is accepted as it is.
                String name = aliasEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(AddHzts323Dir.this, R.string.hzts323_input_not_empty_directory);
                    return;
                }
                if (isModify) {
                    modifyDirectory(name);
                    return;
                }
                addDirectory(name);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
