/*
 * Stand-in for the push SDK's client (the push SDK is not served): plain, nothing arrives by
 * itself. initialize and registerPushIntentService record the app's classes; once initialized
 * (and the privacy policy not refused) the client id is a stable id kept for the app's install.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static PushManager instance;

    private Class<? extends Service> pushService;
    private Class<? extends GTIntentService> intentService;
    private boolean privacyAllowed = true;
    private IUserLoggerInterface logger;

    public static synchronized PushManager getInstance() {
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    public synchronized void setPrivacyPolicyStrategy(Context context, boolean allowed) {
        privacyAllowed = allowed;
    }

    public synchronized void initialize(Context context, Class<? extends Service> service) {
        pushService = service;
        log("initialize " + service.getName());
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        log("registerPushIntentService " + service.getName());
    }

    public synchronized void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    /** The client id, or null before initialize or after the privacy policy was refused. */
    public synchronized String getClientid(Context context) {
        if (pushService == null || !privacyAllowed)
            return null;
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", id).apply();
        }
        return id;
    }

    private void log(String message) {
        if (logger != null)
            logger.log(message);
    }
}
