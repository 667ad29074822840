/*
 * Runs after DevVersionTask's getDevInfo call, posted through the fragment's uiHandler, and acts
 * on its status code. A code of 0 means devInfo was filled, so the task picks the talk path by
 * device version. Any other code shows a failure toast and closes every panel. The loading dialog
 * is dismissed on both paths.
 */
package com.renlavel.main;

import com.renlavel.main.entity.ToastUtils;
import com.talneto.utils.LogUtils;
import com.xvrview.R;

class DevVersionResultTask implements Runnable {
    final int result;
    final DevVersionTask task;

    DevVersionResultTask(DevVersionTask devVersionTask, int ret) {
        task = devVersionTask;
        result = ret;
    }

    @Override
    public void run() {
        if (result == 0) {
            task.fragment.loadingDialog.dismiss();
            LogUtils.log("devVersion: " + task.devInfo.usDevVerNo);
            // devices below this version keep the talk mode a tile's player starts in
            if (task.devInfo.usDevVerNo < 0x218) {
                task.fragment.isOldDevice = true;
            } else {
                task.fragment.isOldDevice = false;
                // Devices at or above this version next read their per-channel talk abilities, and
                // queryTalkAbility shows its own loading dialog.
                task.fragment.queryTalkAbility();
            }
        } else {
            task.fragment.loadingDialog.dismiss();
            ToastUtils.showToast(task.fragment.getActivity(), R.string.get_hzts323_dev_version_failed);
            task.fragment.resetControlButtons();
        }
    }
}
