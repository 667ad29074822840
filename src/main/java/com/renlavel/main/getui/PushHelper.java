/*
 * Starts the push SDK and registers this package's push service and intent service classes. It
 * routes SDK debug logs to LogOut and records the path of the alert option file that the intent
 * service reads for every alarm. isAppInForeground is a separate check on running processes.
 */
package com.renlavel.main.getui;

import android.app.ActivityManager;
import android.content.Context;

import com.Player.Source.LogOut;
import com.talneto.entity.json.AlertOption;
import com.talneto.utils.AppConfig;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

import java.util.List;

public class PushHelper {

    public static boolean pushEnabled = true;

    public static String pushToken = "";

    /**
     * Copied once when the class loads, so later changes to AppConfig.customName are not seen
     * here.
     */
    public static String customName = AppConfig.customName;

    /** The file of the alert option; set by initPush. */
    public static String alertOptionPath;

    public static void initPush(Context context) {

        LogOut.d("openPush", "openPush");
        // Must run before any alarm arrives, since postNotification reads this path; it resolves
        // to the app's private files directory plus "/alert_option.json".
        alertOptionPath = context.getFilesDir() + "/alert_option.json";
        //第三方推送
        PushManager.getInstance().initialize(context, Hzts323CustomPushService.class);
        PushManager.getInstance().registerPushIntentService(context, Hzts323CustomIntentService.class);
        PushManager.getInstance().setDebugLogger(context, new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                LogOut.d("openPush", "Log:" + s);
            }
        });
        LogOut.d("openPush", "current token is " + PushManager.getInstance().getClientid(context));
    }

    public static void applyAlertOption(Context context, AlertOption alertOption) {

    }

    /**
     * 100：该应用处于前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos == null) {
            return false;
        }
        // Only the process named exactly after the package counts, so a secondary process such as
        // "pkg:push" never makes this true; a null process list also gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
