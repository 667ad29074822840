/*
 * Process-wide holder of the device node list, message lists, user info, settings and the camera
 * client, with synchronized accessors for most of them. onCreate fills the lists with empty ones,
 * then calls initSdk, which does nothing until the stored privacy flag is true. Once that flag is
 * set, initSdk initialises ClientCore and creates the static CameraClient. On API 21 and up it
 * also watches network changes so ClientCore picks a best server again. getVisibleNodes turns the
 * flat node list into display order: each DVR, its cameras when expanded, then standalone cameras.
 */
package com.talneto;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import camera.sdk.client.CameraClient;
import camera.sdk.client.AlarmClient;

import com.Player.web.websocket.ClientCore;
import com.talneto.entity.Config;
import com.talneto.entity.MessageInfo;
import com.talneto.entity.PlayNode;
import com.talneto.entity.UserInfo;
import com.talneto.utils.NodeUtils;
import com.talneto.utils.PrefsUtil;
import com.talneto.utils.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class AppMainApplication extends Application {
    /** The live play count of this session not yet saved (HsCamStatistics' session figure). */
    private long lastTimestamp = 0;
    private List<PlayNode> playNodes;
    private ClientCore clientCore;
    private int pageIndex = 0;
    private static CameraClient cameraSdk;
    private UserInfo userInfo;
    private SettingsStore settings;
    private ArrayList<MessageInfo> cachedMessages;
    private boolean privacyAgreed;
    private ArrayList<MessageInfo> messageInfos;

    /**
     * Counts onAvailable and onLost events since registration; registerNetworkCallback resets it
     * to 0.
     */
    static int networkChangeCount;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static void registerNetworkCallback(Context context) {
        networkChangeCount = 0;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        mConnectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Re-select the best server once the network has changed
                if (networkChangeCount > 1)
                    ClientCore.getInstance().getCurrentBestServer("", new Handler(Looper.myLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                        }
                    });
                // Counting after the check means the first two events never trigger reselection:
                // available (0, skipped, becomes 1), lost (becomes 2), available (2 > 1, reselect,
                // becomes 3).
                networkChangeCount++;
            }

            @Override
            public void onLosing(@NonNull Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(@NonNull Network network) {
                networkChangeCount++;
                super.onLost(network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        });
    }


    public static void initSdk(Context context) {
        // Without the stored privacy agreement nothing below runs, so cameraSdk keeps its static
        // default of null and no network callback is registered.
        boolean agreePrivacy = PrefsUtil.getBoolean(context, "IS_AGREE_PRIVACY_POLICY", false);
        if (!agreePrivacy)
            return;
        ClientCore.getInstance().init(context);
        AlarmClient.enabled = true;
        ClientCore.isSuportLocalAlarmPush = true;
        Config.initCommonFileDir(context);
        cameraSdk = new CameraClient();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerNetworkCallback(context);
        }
    }

    public ArrayList<MessageInfo> getMessageInfos() {
        return messageInfos;
    }

    /**
     * Hands NodeUtils.copyNodes the current list while holding the same lock that setPlayNodes
     * takes.
     */
    public synchronized List<PlayNode> getPlayNodesCopy() {
        return NodeUtils.copyNodes(playNodes);
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    /**
     * Each DVR is added. When its isExanble flag is set, it is followed by every camera whose
     * parent id equals the DVR's dwNodeId, and those cameras get parentIsDvr set to true on the
     * shared node objects. Cameras with an empty parent id are added on their own, so a camera
     * with a parent id appears only under an expanded DVR. Example: [D1 expanded, C1 parent D1, C2
     * no parent] gives [D1, C1, C2]; with D1 collapsed it gives [D1, C2].
     */
    public synchronized List<PlayNode> getVisibleNodes() {
        List<PlayNode> visibleNodes;
        visibleNodes = new ArrayList<PlayNode>();

        for(int index=0;index<playNodes.size();index++){
            PlayNode playNode= playNodes.get(index);
            if( playNode.IsDvr()){
                visibleNodes.add(playNode);
                if(playNode.isExanble) {
                    // add camera to array
                    for(int j=0;j<playNodes.size();j++){
                        PlayNode playNodeCam = playNodes.get(j);
                        if(playNodeCam.getParentId().equals(playNode.getNode().dwNodeId)&&playNodeCam.isCamera()){
                            playNodeCam.parentIsDvr = true;
                            visibleNodes.add(playNodeCam);
                        }
                    }
                }
            }
            else if(playNode.isCamera()&& TextUtils.isEmpty(playNode.getParentId())){
                visibleNodes.add(playNode);
            }
        }
        return visibleNodes;
    }

    public synchronized ArrayList<MessageInfo> getCachedMessages() {
        return cachedMessages;
    }

    public synchronized List<PlayNode> getPlayNodes() {
        return playNodes;
    }

    public synchronized CameraClient getCameraSdk() {
        return cameraSdk;
    }

    public String getStoragePath() {
        // Returns the external storage root only when its state is mounted; any other state gives
        // null, which callers must handle.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist)
            return Environment.getExternalStorageDirectory().toString();
        else
            return null;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public SettingsStore getSettings() {
        return settings;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        boolean isInForeground = false;
        // From API 14 it looks for a process at foreground importance whose package list contains
        // this package. Earlier versions check whether the top activity of the most recent task
        // belongs to this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : taskList) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : info.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInForeground = true;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            ComponentName componentInfo = taskList.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInForeground = true;
            }
        }
        return isInForeground;
    }

    /**
     * Clears the static client, so getCameraSdk returns null until initSdk or setCameraSdk sets it
     * again.
     */
    public synchronized void releaseSdk() {
        cameraSdk = null;
    }

    @Override
    public void onCreate() {
        // The lists are created before initSdk runs, so the node and message accessors return
        // empty lists rather than null from the start.
        playNodes = new ArrayList();
        cachedMessages = new ArrayList<>();
        setMessageInfos(new ArrayList<>());
        settings = new SettingsStore();
        initSdk(this);
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void setMessageInfos(ArrayList<MessageInfo> messageInfos) {
        this.messageInfos = messageInfos;
    }

    public void setClientCore(ClientCore clientCore) {
        this.clientCore = clientCore;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public synchronized void setCachedMessages(ArrayList<MessageInfo> cachedMessages) {
        this.cachedMessages = cachedMessages;
    }

    /**
     * Keeps only camera and DVR nodes, in their original order, in a new list; other node kinds
     * are dropped and the caller's list itself is not stored. The argument must not be null.
     * Example: [DVR, other, camera] is stored as [DVR, camera].
     */
    public synchronized void setPlayNodes(List<PlayNode> playNodes) {
        List<PlayNode> ls = new ArrayList<>();
        for (int i = 0; i < playNodes.size(); ++i) {
            if (playNodes.get(i).isCamera() || playNodes.get(i).IsDvr()) {
                ls.add(playNodes.get(i));
            }
        }
        this.playNodes = ls;
    }

    /**
     * Writes the static field, so every instance and every caller of getCameraSdk sees the same
     * client.
     */
    public synchronized void setCameraSdk(CameraClient cameraSdk) {
        this.cameraSdk = cameraSdk;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setSettings(SettingsStore settings) {
        this.settings = settings;
    }
}
