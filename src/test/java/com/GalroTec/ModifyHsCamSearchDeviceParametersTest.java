/*
 * A Robolectric test of the searched-device settings screen. It opens the screen once with type 1
 * (address) and once with type 2 (name). It enters a value, saves, and waits for the toast the
 * screen shows when the worker thread answers. The results are read from
 * AcModifyLocalDevice.device, which the screen updates after a change succeeds.
 */
package com.GalroTec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.GalroTec.activity.ModifyHsCamSearchDeviceParameters;
import com.talneto.AcModifyLocalDevice;
import com.talneto.AppMainApplication;
import com.talneto.utils.PrefsUtil;
import com.talneto.utils.SearchDeviceInfo;
import com.xvrview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The searched device's settings screen of the other version, on the program's LAN threads. */
@RunWith(RobolectricTestRunner.class)
public class ModifyHsCamSearchDeviceParametersTest {

    /**
     * The device goes in as the "node" extra, and "type" picks which field the screen edits.
     */
    private static ModifyHsCamSearchDeviceParameters open(SearchDeviceInfo device, int type) {
        return Robolectric.buildActivity(ModifyHsCamSearchDeviceParameters.class, new Intent()
                .putExtra("node", device).putExtra("type", type).putExtra("position", 0)).setup().get();
    }

    /**
     * The toast is reset before the click, so only a toast from this save ends the wait.
     */
    private static void saveAndWait(ModifyHsCamSearchDeviceParameters screen, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.hsid1207et)).setText(text);
        ShadowToast.reset();
        screen.findViewById(R.id.btnhsid1207save).performClick();
        // This waits at most 100 rounds of 20 ms, about 2 s. Each round idles the main looper so
        // the handler message posted from the worker thread gets delivered.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void blankFieldsAreRefusedAndChangesReachTheSearchedDevice() throws Exception {
        AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();
        // Consent is set before initSdk so the SDK is created as it would be after the privacy
        // dialog.
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        SearchDeviceInfo device = new SearchDeviceInfo();
        device.sDevId = "LAN-9";
        device.sDevName = "Shed";
        device.sIpaddr_1 = "10.0.0.5";
        device.sNetmask_1 = "255.0.0.0";
        device.sGateway_1 = "10.0.0.1";

        ModifyHsCamSearchDeviceParameters ip = open(device, 1);
        // An empty field must be refused with the not-empty toast before any thread runs.
        saveAndWait(ip, "");
        assertEquals(app.getString(R.string.input_hsstr07not_empty), ShadowToast.getTextOfLatestToast());
        saveAndWait(ip, "10.0.0.9");
        assertEquals(app.getString(R.string.modify_hsstr07success), ShadowToast.getTextOfLatestToast());
        assertEquals("10.0.0.9", AcModifyLocalDevice.device.sIpaddr_1);

        ModifyHsCamSearchDeviceParameters name = open(device, 2);
        saveAndWait(name, "Garden shed");
        assertEquals("Garden shed", AcModifyLocalDevice.device.sDevName);
    }
}
