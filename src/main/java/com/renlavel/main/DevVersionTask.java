package com.renlavel.main;

import com.Player.Source.DevInfo;

import device.sdk.core.DeviceSdk;

/**
 * Reads the selected slot's device version and hands the result to DevVersionResultTask on
 * uiHandler. queryDevVersion fills devInfo before the post. The SDK object is released after
 * posting.
 */
class DevVersionTask implements Runnable {
    final LivePlayFragment fragment;
    final DeviceSdk deviceSdk;
    final DevInfo devInfo;

    DevVersionTask(LivePlayFragment livePlayFragment, DeviceSdk deviceSdk, DevInfo devInfo) {
        fragment = livePlayFragment;
        this.deviceSdk = deviceSdk;
        this.devInfo = devInfo;
    }

    @Override
    public void run() {
        try {
            final int ret = deviceSdk.queryDevVersion(fragment.playLayout.players[fragment.playLayout.selectedIndex].deviceHandle, devInfo);
            fragment.uiHandler.post(new DevVersionResultTask(this, ret));
            deviceSdk.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
