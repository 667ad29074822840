/*
 * Static helpers: the ids sent when registering for pushes, plus load and save of a NodeMemory
 * through Java serialization and of an AlertOption as JSON. Every load falls back to null or a
 * default, and every save only logs on failure, so callers never see an exception.
 */
package com.talneto.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.Player.Source.TAlarmSetInfor;
import com.alibaba.fastjson.JSON;
import com.talneto.entity.NodeMemory;
import com.talneto.entity.json.AlertOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Ids for push registration and the files of alarm and live-view settings.
 */
public class AlarmUtils {

    /** A stable id of this installation on this device. */
    public static String getImsi(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null: a missing id becomes an empty string.
        return id == null ? "" : id;
    }

    /** Describes this client to the cloud: device model and Android version. */
    public static String getClientInfo(Context context) {
        return Build.MODEL + ";Android " + Build.VERSION.RELEASE;
    }

    /** Whether the cloud pushes the device's alarms to this client. */
    public static boolean isPushEnabled(Context context, TAlarmSetInfor info) {
        return info.bIfSetAlarm == 1;
    }

    public static void saveNodeMemory(NodeMemory memory, String path) {
        File file = new File(path);
        // Creates missing parent directories first, so the first save into a new folder can
        // succeed.
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(memory);
        } catch (Exception e) {
            LogUtils.log("saveNodeMemory failed: " + e);
        }
    }

    /** The saved memory, or null when there is none. */
    public static NodeMemory readNodeMemory(String path) {
        // Any failure, such as a missing file or a stored class that no longer matches, yields
        // null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return (NodeMemory) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The saved alert option, or the default one when none is saved. */
    public static AlertOption readAlertOption(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            AlertOption option = JSON.parseObject(in, AlertOption.class);
            // A null parse result also gets the default option.
            return option == null ? new AlertOption() : option;
        } catch (Exception e) {
            return new AlertOption();
        }
    }

    public static void saveAlertOption(AlertOption option, String path) {
        // Unlike saveNodeMemory, this creates no directories, so the folder must already exist.
        // Otherwise the failure is only logged.
        try (FileOutputStream out = new FileOutputStream(path)) {
            JSON.writeJSONString(out, option);
        } catch (Exception e) {
            LogUtils.log("saveAlertOption failed: " + e);
        }
    }
}
