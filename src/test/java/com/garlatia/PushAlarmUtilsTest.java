/*
 * Robolectric tests for AlarmUtils. isAppOnForeground is checked against a fake running-task list
 * in which a given activity is on top, and openPush is judged by whether PushManager has a client
 * id afterwards.
 */
package com.garlatia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.qq.xgdemo.receiver.AlarmUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** qq AlarmUtils: the foreground check and turning push on. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The shadow's task list is replaced by a single task, so the answer depends only on the top
     * activity given here.
     */
    private boolean foregroundWithTop(String pkg, String cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return AlarmUtils.isAppOnForeground(app);
    }

    @Test
    public void foregroundOnlyWhileOneOfTheAppsActivitiesIsOnTop() {
        // An activity in the app's own package on top counts as foreground, and one from another
        // package does not.
        assertTrue(foregroundWithTop(app.getPackageName(), "com.garlatia.AcMain"));
        assertFalse(foregroundWithTop("com.other", "com.other.Main"));
    }

    @Test
    public void openPushTurnsThePushClientOn() {
        // Clearing the static instance makes getInstance build a new client, so the null check
        // does not depend on what earlier tests did to PushManager.
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        assertNull(PushManager.getInstance().getClientid(app));
        AlarmUtils.openPush(app);
        assertNotNull(PushManager.getInstance().getClientid(app));
    }
}
