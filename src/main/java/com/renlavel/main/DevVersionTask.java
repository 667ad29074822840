package com.renlavel.main;

import com.Player.Source.DevInfo;

import camera.sdk.client.CameraClient;

/**
 * Reads the selected slot's device version and hands the result to DevVersionResultTask on
 * uiHandler. getDevInfo fills devInfo before the post.
 */
class DevVersionTask implements Runnable {
    final LivePlayFragment fragment;
    final CameraClient deviceSdk;
    final DevInfo devInfo;

    DevVersionTask(LivePlayFragment livePlayFragment, CameraClient deviceSdk, DevInfo devInfo) {
        fragment = livePlayFragment;
        this.deviceSdk = deviceSdk;
        this.devInfo = devInfo;
    }

    @Override
    public void run() {
        try {
            final int ret = deviceSdk.getDevInfo(fragment.playLayout.canvas[fragment.playLayout.index].DevId, devInfo);
            fragment.uiHandler.post(new DevVersionResultTask(this, ret));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
