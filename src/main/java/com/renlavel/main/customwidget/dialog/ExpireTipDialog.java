/*
 * Builds a dialog with no title whose texts are filled from setter values each time it is shown.
 * Set uid, the expire date, expired and the video type first. show then writes the title, the
 * message with the uid and date, and the confirm label before displaying. Both buttons share one
 * handler that closes the dialog and passes the tapped button on.
 */
package com.renlavel.main.customwidget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.xvrview.R;

/**
 * Tells that a device's cloud video service is about to end or has ended, on which date. Cancel
 * and confirm both close the dialog and report the button to the listener. The video type decides
 * the confirm button: 1 (service still running) renews it, 0 buys it anew.
 */
public class ExpireTipDialog extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }

    private String uid;
    private String expireDate;
    private boolean expired;
    private int videoType;
    private OnButtonClickListener onButtonClickListener;

    public ExpireTipDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hzts323_dialog_expire_tip);
        findViewById(R.id.bthzts323_cancel).setOnClickListener(this);
        findViewById(R.id.bthzts323_confirm).setOnClickListener(this);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    @Override
    public void show() {
        ((TextView) findViewById(R.id.tvhzts323_expire_title)).setText(expired ? R.string.hzts323_cloud_expired : R.string.hzts323_cloud_expiring);
        ((TextView) findViewById(R.id.tvhzts323_expire_message)).setText(getContext().getString(
                expired ? R.string.hzts323_cloud_expired_on : R.string.hzts323_cloud_expires_on, uid, expireDate));
        ((Button) findViewById(R.id.bthzts323_confirm)).setText(videoType == 1 ? R.string.hzts323_cloud_renew : R.string.hzts323_cloud_buy);
        // The texts are written just before the dialog appears, so a setter called after show
        // takes effect only at the next show.
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the listener runs. The listener tells the two buttons apart by the
        // view's id.
        dismiss();
        if (onButtonClickListener != null) {
            onButtonClickListener.onButtonClick(v);
        }
    }
}
