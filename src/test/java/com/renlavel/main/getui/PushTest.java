/*
 * Feeds raw push payloads to Hzts323CustomIntentService and checks what ends up in the
 * application's message list and in the notification manager. Before each test, initPush makes
 * sure the package has a launcher activity for the notification to open, initialises push through
 * PushHelper, and builds a fresh service. receive wraps a JSON string in a GTTransmitMessage and
 * passes it to onReceiveMessageData the way a delivered push would arrive. The tests cover
 * registration, a complete alarm, the do-not-disturb option and an alarm with no body.
 */
package com.renlavel.main.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.talneto.AppMainApplication;
import com.talneto.entity.MessageInfo;
import com.talneto.entity.json.AlertOption;
import com.talneto.utils.AlarmUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A complete alarm: the aps alert gives the notification title and body, and the top-level
     * fields give the stored camera name, time, event and channel.
     */
    private static final String ALARM = "{\"aps\":{\"alert\":{\"title\":\"Alarm\",\"body\":\"Motion on Door\"}},"
            + "\"CameraName\":\"Door\",\"AlarmTime\":\"2024-05-01 10:00:00\",\"AlarmEvent\":\"Motion\",\"DevChNo\":\"0\"}";
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;
    private Hzts323CustomIntentService service;

    @Before
    public void initPush() {
        // The launcher the notification opens: AcLaunch, declared with the launcher filter.
        PackageManager pm = app.getPackageManager();
        // Only registers AcLaunch when no launch intent resolves, so a launcher already declared
        // is left as it is. The MAIN action with the LAUNCHER category is what
        // getLaunchIntentForPackage looks for.
        if (pm.getLaunchIntentForPackage(app.getPackageName()) == null) {
            ComponentName launch = new ComponentName(app, "com.talneto.AcLaunch");
            shadowOf(pm).addActivityIfNotPresent(launch);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(launch, filter);
        }
        PushHelper.initPush(app);
        // Created after initPush, so the service starts with push already initialised.
        service = Robolectric.setupService(Hzts323CustomIntentService.class);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void receive(String payload) {
        // getBytes uses the platform charset; the payloads here are plain ASCII, so the bytes are
        // the same in any charset.
        service.onReceiveMessageData(app, new GTTransmitMessage(payload.getBytes()));
    }

    @Test
    public void initPushRegisters() {
        assertNotNull(PushManager.getInstance().getClientid(app));
    }

    @Test
    public void alarmIsStoredAndNotifiedOpeningTheLauncher() {
        receive(ALARM);
        List<MessageInfo> messages = app.getMessageInfos();
        // Takes the last entry instead of assuming the list holds only this alarm.
        MessageInfo info = messages.get(messages.size() - 1);
        assertEquals("Door", info.getName());
        assertEquals("Motion", info.getMessage());
        assertEquals("2024-05-01 10:00:00", info.getTime());
        assertTrue(info.isNew());

        // The service posts under its fixed notificationId, with the alert title as ticker text,
        // auto-cancel, and vibration among the defaults.
        Notification n = notifications.getNotification(Hzts323CustomIntentService.notificationId);
        assertEquals("Alarm", n.tickerText.toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
        // Tapping the notification opens the launcher registered in initPush.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.talneto.AcLaunch", open.getComponent().getClassName());
    }

    @Test
    public void doNotDisturbKeepsItQuiet() {
        AlertOption option = new AlertOption();
        // ckwurao set to 1 and saved to the alert option path is the do-not-disturb switch: the
        // notification is still posted, but its defaults drop to 0.
        option.ckwurao = 1;
        AlarmUtils.saveAlertOption(option, PushHelper.alertOptionPath);
        receive(ALARM);
        assertEquals(0, notifications.getNotification(Hzts323CustomIntentService.notificationId).defaults);
    }

    @Test
    public void alarmWithoutBodyIsDropped() {
        int stored = app.getMessageInfos().size();
        // An alert with a title but no body is dropped before either step, so the message count
        // stays the same and nothing is posted.
        receive("{\"aps\":{\"alert\":{\"title\":\"Alarm\"}},\"CameraName\":\"Door\"}");
        assertEquals(stored, app.getMessageInfos().size());
        assertEquals(0, notifications.size());
    }
}
