/*
 * Stand-in for the camera SDK's cloud client (the vendor SDK is not served): a small working
 * replacement kept in memory for the process. Nothing is dialed; answers arrive through the
 * caller's Handler as msg.obj, with header code 200 when the request succeeded.
 * A user's first sign-in is accepted and its password remembered; later ones are checked
 * against it. Each user has a device tree; devices have alarm settings. The device side reaches
 * every device, so a held device (not a folder) is online (state 1). A held device's super password
 * is made on the first request for it and kept.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.web.response.DevAlarmSetting;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ResponseHeader;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.ServerListInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ClientCore {
    private static final int OK = 200;
    private static final int NOT_LOGGED_IN = 401;
    private static final int NOT_FOUND = 404;
    private static final int USER_ERROR = 406;
    private static final int PASSWORD_ERROR = 512;
    /** The cloud's port when setupHost is given none. */
    private static final int DEFAULT_PORT = 8300;

    public static boolean isSuportLocalAlarmPush;
    private static ClientCore instance;

    private Context context;
    private String host;
    private int port;
    private String[] bestServer;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<DevItemInfo>> trees = new HashMap<>();
    private final Map<String, Integer> userPush = new HashMap<>();
    private final Map<String, DevAlarmSetting> alarmSettings = new HashMap<>();
    private final Map<String, String> superPasswords = new HashMap<>();
    private final Random random = new Random();
    private String user;
    private boolean localList;
    private String pushToken;
    private int lastNodeId;

    public static synchronized ClientCore getInstance() {
        if (instance == null)
            instance = new ClientCore();
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sets the cloud's host; port 0 stands for the default port. The other values identify the client. */
    public synchronized void setupHost(String host, int port, String imsi, int language, String appId,
                                       String clientInfo, String extra1, String extra2) {
        this.host = host;
        this.port = port > 0 ? port : DEFAULT_PORT;
    }

    public void setupHost(Context context, String host, int port, String imsi, int language, String customName,
                          String version, String extra1, String extra2) {
        setupHost(host, port, imsi, language, customName, version, extra1, extra2);
    }

    /** Chooses the server to use; an empty ip drops the choice, so the host of setupHost serves again. */
    public synchronized void setCurrentBestServer(Context context, String ip, int port, String ip2, int port2,
                                                  String ip3, int port3) {
        bestServer = TextUtils.isEmpty(ip) ? null : new String[]{ip, String.valueOf(port)};
    }

    /** {host, port} of the server in use, or null before setupHost. */
    public synchronized String[] getCurrentServer() {
        if (bestServer != null)
            return bestServer.clone();
        return host == null ? null : new String[]{host, String.valueOf(port)};
    }

    /** Answers a ResponseServer whose pay server is the server in use; 404 before setupHost. */
    public void getCurrentBestServer(Handler handler) {
        String[] server = getCurrentServer();
        ResponseServer response = new ResponseServer();
        response.h = header(server == null ? NOT_FOUND : OK);
        response.header = new ResponseServer.Header();
        response.header.code = response.h.e;
        if (server != null) {
            response.b = new ResponseServer.Body();
            response.b.pay_ip = server[0];
            response.b.pay_port = Integer.parseInt(server[1]);
            response.data = response.b;
        }
        reply(handler, response);
    }

    public void getCurrentBestServer(String unused, Handler handler) {
        getCurrentBestServer(handler);
    }

    public void getCurrentBestServer(Context context, Handler handler) {
        getCurrentBestServer(handler);
    }

    public synchronized boolean IsLogin() {
        return user != null;
    }

    /** The signed-in user; without a session its full name is empty. */
    public synchronized User getUser() {
        return new User(user == null ? "" : user);
    }

    /**
     * A request of the cloud's newer interface, answered as a ResponseNewBaseDictionary whose data
     * is a JSON array. "/iot/uid/date/query" lists the cloud-video services of the uids asked
     * for: none is kept here, so the list is empty. 401 without a session, 404 for other paths.
     */
    public synchronized void sendRequest(String version, String path, String json, Handler handler) {
        ResponseNewBaseDictionary response = new ResponseNewBaseDictionary();
        response.code = user == null ? NOT_LOGGED_IN : "/iot/uid/date/query".equals(path) ? OK : NOT_FOUND;
        response.data = new JSONArray();
        reply(handler, response);
    }

    /** Ends the session and drops the chosen server. */
    public synchronized void RelaseClient() {
        user = null;
        bestServer = null;
    }

    /** Restarts the connection: nothing is dialed, so the session stays as it is. */
    public void CLTRestart() {
    }

    public synchronized void setLocalList(boolean localList) {
        this.localList = localList;
    }

    /** 200 signs the user in (a new user is created); 406 for an empty user, 512 for a wrong password. */
    public synchronized void loginServerAtUserId(Context context, String userId, String password, Handler handler) {
        int code = OK;
        if (TextUtils.isEmpty(userId))
            code = USER_ERROR;
        else if (!passwords.containsKey(userId)) {
            passwords.put(userId, password);
            trees.put(userId, new ArrayList<DevItemInfo>());
        } else if (!TextUtils.equals(passwords.get(userId), password))
            code = PASSWORD_ERROR;
        user = code == OK ? userId : null;
        replyCommon(handler, code);
    }

    /** 512 when the old password is not the signed-in user's one. */
    public synchronized void modifyUserPassword(String oldPassword, String newPassword, Handler handler) {
        int code = user == null ? NOT_LOGGED_IN : !TextUtils.equals(passwords.get(user), oldPassword) ? PASSWORD_ERROR : OK;
        if (code == OK)
            passwords.put(user, newPassword);
        replyCommon(handler, code);
    }

    /** 406 for a user the cloud does not know; mail and phone are empty, as no sign-up stores them. */
    public synchronized void queryUserInfo(Context context, String userId, Handler handler) {
        ResponseQueryUserInfo response = new ResponseQueryUserInfo();
        response.h = header(passwords.containsKey(userId) ? OK : USER_ERROR);
        if (response.h.e == OK) {
            response.b = new ResponseQueryUserInfo.Body();
            response.b.user_name = userId;
            response.b.email = "";
            response.b.user_phone = "";
        }
        reply(handler, response);
    }

    /** One entry for the host of setupHost, none before it. */
    public synchronized void getServerList(Handler handler) {
        ResponseGetServerList response = new ResponseGetServerList();
        response.h = header(OK);
        response.b = new ResponseGetServerList.Body();
        response.b.srvs = host == null ? new ServerListInfo[0] : new ServerListInfo[]{new ServerListInfo()};
        reply(handler, response);
    }

    /** The signed-in user's whole tree; the other arguments narrow nothing. */
    public synchronized void getNodeList(String parentId, int start, int count, Handler handler) {
        ResponseDevList response = new ResponseDevList();
        response.h = header(user == null ? NOT_LOGGED_IN : OK);
        if (user != null) {
            response.b = new ResponseDevList.Body();
            response.b.nodes = new ArrayList<>();
            for (DevItemInfo item : trees.get(user)) {
                DevItemInfo node = copy(item);
                node.dev_state = state(item);
                response.b.nodes.add(node);
            }
        }
        reply(handler, response);
    }

    public void getNodeList(boolean isLocal, String parentId, int start, int count, Handler handler) {
        getNodeList(parentId, start, count, handler);
    }

    public synchronized void setPushToken(String token) {
        pushToken = token;
    }

    /** Keeps the signed-in user's push switch (1 on) and token. */
    public synchronized void setUserPush(int enable, int language, String token, int clientType, int extra,
                                         Handler handler) {
        if (user != null) {
            userPush.put(user, enable);
            pushToken = token;
        }
        replyCommon(handler, user == null ? NOT_LOGGED_IN : OK);
    }

    /** Devices are reached when played; nothing is dialed ahead. */
    public void preConnectDev(List<DevItemInfo> devices, int count) {
    }

    /** Removes the node and everything under it; 404 when the user has no such node. */
    public synchronized void deleteNodeInfo(String nodeId, int nodeType, int idType, Handler handler) {
        int code = user == null ? NOT_LOGGED_IN : find(nodeId) == null ? NOT_FOUND : OK;
        if (code == OK) {
            Set<String> gone = new HashSet<>();
            gone.add(nodeId);
            boolean removed = true;
            while (removed) {
                removed = false;
                for (Iterator<DevItemInfo> it = trees.get(user).iterator(); it.hasNext(); ) {
                    DevItemInfo item = it.next();
                    if (gone.contains(item.node_id) || gone.contains(item.parent_node_id)) {
                        gone.add(item.node_id);
                        it.remove();
                        removed = true;
                    }
                }
            }
        }
        replyCommon(handler, code);
    }

    /** The state of each of the user's devices among devIds: online. */
    public synchronized void getDevState(List<String> devIds, Handler handler) {
        ResponseDevState response = new ResponseDevState();
        response.h = header(user == null ? NOT_LOGGED_IN : OK);
        if (user != null) {
            response.b = new ResponseDevState.Body();
            response.b.devs = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (DevItemInfo item : trees.get(user)) {
                if (devIds.contains(item.dev_id) && seen.add(item.dev_id)) {
                    DevState state = new DevState();
                    state.dev_id = item.dev_id;
                    state.state = state(item);
                    response.b.devs.add(state);
                }
            }
        }
        reply(handler, response);
    }

    /** The device's alarm setting; a device met first is pushed when the user's push is on. */
    public synchronized void queryAlarmSettings(String devId, Handler handler) {
        ResponseQueryAlarmSettings response = new ResponseQueryAlarmSettings();
        response.h = header(user == null ? NOT_LOGGED_IN : OK);
        if (user != null) {
            DevAlarmSetting setting = alarmSettings.get(devId);
            if (setting == null) {
                setting = new DevAlarmSetting();
                setting.dev_id = devId;
                Integer push = userPush.get(user);
                setting.alarm_state = push != null && push == 1 ? 1 : 0;
                alarmSettings.put(devId, setting);
            }
            DevAlarmSetting answer = new DevAlarmSetting();
            answer.dev_id = setting.dev_id;
            answer.alarm_state = setting.alarm_state;
            response.b = new ResponseQueryAlarmSettings.Body();
            response.b.devs = new DevAlarmSetting[]{answer};
        }
        reply(handler, response);
    }

    /** Turns the alarm push of one device on (1) or off (0) for the client of the push token. */
    public synchronized void setAlarmPush(String devId, int state, String token, Handler handler) {
        if (user != null) {
            DevAlarmSetting setting = new DevAlarmSetting();
            setting.dev_id = devId;
            setting.alarm_state = state;
            alarmSettings.put(devId, setting);
            pushToken = token;
        }
        replyCommon(handler, user == null ? NOT_LOGGED_IN : OK);
    }

    /** Turns the alarm push of every device of the signed-in user off; devices met later start off too. */
    public synchronized void cancelAllAlarmPush(Handler handler) {
        if (user != null) {
            userPush.put(user, 0);
            for (DevItemInfo item : trees.get(user)) {
                DevAlarmSetting setting = new DevAlarmSetting();
                setting.dev_id = item.dev_id;
                alarmSettings.put(item.dev_id, setting);
            }
        }
        replyCommon(handler, user == null ? NOT_LOGGED_IN : OK);
    }

    /**
     * For a device some user holds whose id is the QR's mac (without ":" or "-"): type 0 answers its
     * super password, 1 and 2 that it was sent to the given e-mail or phone (406 without one); 404
     * for a device no one holds.
     */
    public synchronized void getDeviceSuperPasswordInfo(int type, String mac, String time, String email, String area,
                                                        String phone, Handler handler) {
        String devId = null;
        for (List<DevItemInfo> tree : trees.values())
            for (DevItemInfo item : tree)
                if (mac != null && item.node_type != 0 && mac.replaceAll("[:-]", "").equalsIgnoreCase(item.dev_id))
                    devId = item.dev_id;
        ResponseDeviceSuperPasswordInfo response = new ResponseDeviceSuperPasswordInfo();
        response.h = header(devId == null ? NOT_FOUND : type == 0 || type == 1 && !TextUtils.isEmpty(email)
                || type == 2 && !TextUtils.isEmpty(phone) ? OK : USER_ERROR);
        if (response.h.e == OK) {
            response.b = new ResponseDeviceSuperPasswordInfo.Body();
            if (!superPasswords.containsKey(devId))
                superPasswords.put(devId, String.format("%06d", random.nextInt(1000000)));
            response.b.super_password = type == 0 ? superPasswords.get(devId) : null;
        }
        reply(handler, response);
    }

    /** Adds a node to the signed-in user's tree and gives it a new node_id; null without a session. */
    public synchronized String addNode(DevItemInfo item) {
        if (user == null)
            return null;
        item.node_id = String.valueOf(++lastNodeId);
        trees.get(user).add(copy(item));
        return item.node_id;
    }

    /** A copy of the signed-in user's node, or null. */
    public synchronized DevItemInfo getNode(String nodeId) {
        DevItemInfo item = find(nodeId);
        return item == null ? null : copy(item);
    }

    /**
     * Replaces the signed-in user's node of the same node_id; the channels of a DVR take its
     * connection. False when there is none.
     */
    public synchronized boolean modifyNode(DevItemInfo item) {
        DevItemInfo old = find(item.node_id);
        if (old == null)
            return false;
        List<DevItemInfo> tree = trees.get(user);
        tree.set(tree.indexOf(old), copy(item));
        for (DevItemInfo channel : tree) {
            if (item.node_type == 1 && item.node_id.equals(channel.parent_node_id)) {
                channel.vendor_id = item.vendor_id;
                channel.dev_addr = item.dev_addr;
                channel.dev_port = item.dev_port;
                channel.dev_user = item.dev_user;
                channel.dev_passaword = item.dev_passaword;
            }
        }
        return true;
    }

    /** A cloud user. */
    public static class User {
        private final String fullName;

        User(String fullName) {
            this.fullName = fullName;
        }

        public String getFullName() {
            return fullName;
        }
    }

    private DevItemInfo find(String nodeId) {
        if (user != null)
            for (DevItemInfo item : trees.get(user))
                if (item.node_id.equals(nodeId))
                    return item;
        return null;
    }

    private static int state(DevItemInfo item) {
        return item.node_type == 0 ? 0 : 1;
    }

    private static DevItemInfo copy(DevItemInfo item) {
        return JSON.parseObject(JSON.toJSONString(item), DevItemInfo.class);
    }

    private static ResponseHeader header(int code) {
        ResponseHeader header = new ResponseHeader();
        header.e = code;
        return header;
    }

    private void replyCommon(Handler handler, int code) {
        ResponseCommon response = new ResponseCommon();
        response.h = header(code);
        response.isLocalLogin = localList;
        reply(handler, response);
    }

    private void reply(Handler handler, Object obj) {
        if (handler != null)
            Message.obtain(handler, 0, obj).sendToTarget();
    }
}
