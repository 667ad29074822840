/*
 * Runs a blocking device call on a worker thread and hands its outcome back on the thread of the
 * given handler, so the callback can touch views.
 */
package com.renlavel.main.tools;

import android.os.Handler;

import camera.sdk.client.CameraClient;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.renlavel.main.entity.callback.RequestCallback;
import com.talneto.utils.ThreadUtils;
import com.xvrview.R;

import java.nio.charset.StandardCharsets;

/**
 * Sends a JSON command to a device as a custom function (66051) off the main thread; the answer
 * (or connect_hzts323_fail when the device gives none) reaches the callback on uiHandler.
 */
public class DeviceCommandSender {
    private static final int CUSTOM_FUNCTION = 66051;

    public static void sendCommand(final String deviceHandle, final byte[] json, final Handler uiHandler,
                                   final RequestCallback<DevResponse, Integer> callback) {
        ThreadUtils.execute(() -> {
            // Blocks this worker until the device answers; a null answer counts as no reply.
            final byte[] answer = new CameraClient().callCustomFunc(deviceHandle, CUSTOM_FUNCTION, json);
            uiHandler.post(() -> {
                if (answer == null) {
                    // The error is a string resource id that the caller can show directly.
                    callback.onFailure(R.string.connect_hzts323_fail);
                    return;
                }
                DevResponse response = new DevResponse();
                // Converts the bytes to text as UTF-8. Nothing here checks that the text is valid
                // JSON, so any reply reaches onSuccess.
                response.responseJson = new String(answer, StandardCharsets.UTF_8);
                callback.onSuccess(response);
            });
        });
    }
}
