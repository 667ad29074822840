/*
 * Stand-in for the camera SDK's device client (the vendor SDK is not served): a plain stand-in
 * for the cameras, which keeps per device id what the app set and answers reads from that.
 * Each device reports firmware FIRMWARE_VERSION and hardware build 2019-06-20 (Operation 7) until
 * setFirmware gives it others (an old device: below 535).
 * The cloud client it is given holds the session and the device tree. The stream server it
 * connects to is not dialed; it lists three demo devices, with names and no pictures.
 */
package camera.sdk.client;

import com.Player.Source.DevInfo;
import com.Player.Source.TDemoDevInfo;
import com.Player.Source.TDemoSrvInfo;
import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;
import com.Player.Source.TCameraParam;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraClient {
    /** The custom-function call that carries a JSON request. */
    public static final int CUSTOM_FUNCTION = 0x10203;
    /** The firmware version a device reports until setFirmware. */
    public static final int FIRMWARE_VERSION = 600;
    /** How a device is reached when its node names none: through the cloud. */
    public static final int DEFAULT_CONN_MODE = 2;
    private static final Pattern DEV_ID = Pattern.compile("DevId=([^,]+)");
    /** A device's JSON Value per Operation before the app writes one. */
    private static final Map<Integer, String> DEFAULT_VALUES = new HashMap<>();
    /** Per device and Operation, the Value the device holds. */
    private static final Map<String, Object> values = new HashMap<>();
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    private static final String[] DEMO_NAMES = {"Demo gate", "Demo hall", "Demo yard"};
    /** Per device found on the LAN, the settings the app gave it. */
    private static final Map<String, LanDevice> lanDevices = new HashMap<>();
    /** Per device, whether its picture is flipped (1) or not (0). */
    private static final Map<String, Integer> pictureFlips = new HashMap<>();
    /** Per device, the firmware version set on it. */
    private static final Map<String, Integer> firmwares = new HashMap<>();
    private static ClientCore clientCore;
    private boolean alarmEnabled = true;
    /** 2 while connected to the stream server, else 0. */
    private int connectState;
    /** Per open demo list, the index of the next device; -1 until it is requested. */
    private final Map<Long, Integer> demoLists = new HashMap<>();
    private long lastHandle;

    static {
        String ones = "[1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1]", zeros = "[0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]";
        DEFAULT_VALUES.put(105, "{\"Channels\":[{\"Channel\":0,\"Enable\":0},{\"Channel\":1,\"Enable\":0}]}");
        DEFAULT_VALUES.put(109, "{\"Talk_Local\":" + ones + ",\"Talk_Radio\":" + ones + ",\"Talk_Front_End\":" + zeros + "}");
        DEFAULT_VALUES.put(2, "{\"M_Video_Resolution\":3,\"M_Video_FrameRate\":25,\"M_Video_Quality\":2,\"M_Audio_Enable\":false,"
                + "\"S_Video_Resolution\":1,\"S_Video_FrameRate\":15,\"S_Video_Quality\":3,\"S_Audio_Enable\":false,"
                + "\"M_Resolution_List\":[2,3,4],\"S_Resolution_List\":[1,2]}");
        DEFAULT_VALUES.put(7, "{\"SYS_Build\":\"2019-06-20\"}");
        StringBuilder week = new StringBuilder();
        for (int day = 0; day < 7; day++)
            week.append(day == 0 ? "" : ",").append("{\"Week\":").append(day).append(",\"Schedule\":[{\"Start_time\":0,")
                    .append("\"End_time\":86399,\"Ena_general\":1,\"Ena_inputalarm\":0,\"Ena_motion\":0,\"Ena_analyalarm\":-1}]}");
        DEFAULT_VALUES.put(106, "{\"Plan\":{\"Week_sect\":[" + week + "]}}");
        StringBuilder channels = new StringBuilder();
        for (int channel = 0; channel < 16; channel++)
            channels.append(channel == 0 ? "" : ",").append("{\"Channel\":").append(channel).append(",\"Enable\":0}");
        DEFAULT_VALUES.put(107, "[" + channels + "]");
        DEFAULT_VALUES.put(108, "[" + channels + "]");
    }

    public static void setClientCore(ClientCore core) {
        clientCore = core;
    }

    /** Whether the cloud client given to setClientCore has a signed-in session. */
    public boolean isLoggedIn() {
        return clientCore != null && clientCore.IsLogin();
    }

    /** Whether the cameras send alarms to this client. */
    public synchronized void setAlarmEnabled(boolean enabled) {
        alarmEnabled = enabled;
    }

    public synchronized boolean isAlarmEnabled() {
        return alarmEnabled;
    }

    /** Fills info for the device; 0 ok, -1 without a device id. */
    public int getDevInfo(String devId, DevInfo info) {
        if (devId == null || devId.isEmpty())
            return -1;
        synchronized (firmwares) {
            Integer version = firmwares.get(deviceKey(devId));
            info.usDevVerNo = version == null ? FIRMWARE_VERSION : version;
        }
        return 0;
    }

    /** Gives the device a firmware version and hardware build (y-m-d), as getDevInfo and Operation 7 report them. */
    public void setFirmware(String devId, int version, String build) {
        synchronized (firmwares) {
            firmwares.put(deviceKey(devId), version);
        }
        callCustomFunc(devId, CUSTOM_FUNCTION, ("{\"Operation\":7,\"Request_Type\":1,\"Value\":{\"SYS_Build\":\"" + build + "\"}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Fills param with the device's camera parameters; 0 ok, -1 without a device id. */
    public int getCameraParam(String devId, TCameraParam param) {
        if (devId == null || devId.isEmpty())
            return -1;
        synchronized (pictureFlips) {
            Integer flip = pictureFlips.get(deviceKey(devId));
            param.iIfPictureFlip = flip == null ? 0 : flip;
        }
        return 0;
    }

    /** Keeps the camera parameters for the device; 0 ok, -1 without a device id. */
    public int setCameraParam(String devId, TCameraParam param) {
        if (devId == null || devId.isEmpty())
            return -1;
        synchronized (pictureFlips) {
            pictureFlips.put(deviceKey(devId), param.iIfPictureFlip);
        }
        return 0;
    }

    /**
     * A JSON request {"Operation":n,"Request_Type":0 read or 1 write,"Value":...}; the answer
     * carries "Result":1 and the Value the device holds after it. Encoding (2) and the record plan
     * (106) are kept per channel (the request's Value.Channel). A write puts the given fields into
     * the Value; for alarm outputs (105), video hide (107) and video loss (108), whose Value lists
     * the channels, it sets one channel's Enable. Null for another call or no device.
     */
    public byte[] callCustomFunc(String devId, int cmd, byte[] json) {
        if (cmd != CUSTOM_FUNCTION || devId == null || devId.isEmpty())
            return null;
        JSONObject request = JSON.parseObject(new String(json, StandardCharsets.UTF_8));
        int operation = request.getIntValue("Operation");
        JSONObject written = request.getJSONObject("Value");
        boolean perChannel = (operation == 2 || operation == 106) && written != null;
        String key = deviceKey(devId) + "/" + operation + (perChannel ? "/" + written.getIntValue("Channel") : "");
        JSONObject answer = new JSONObject();
        answer.put("Operation", operation);
        answer.put("Request_Type", request.getIntValue("Request_Type"));
        synchronized (values) {
            Object value = values.containsKey(key) ? values.get(key) : JSON.parse(DEFAULT_VALUES.get(operation));
            if (perChannel)
                ((JSONObject) value).put("Channel", written.getIntValue("Channel"));
            if (request.getIntValue("Request_Type") == 1) {
                if (operation == 105 || value instanceof JSONArray) {
                    JSONArray channels = operation == 105 ? ((JSONObject) value).getJSONArray("Channels") : (JSONArray) value;
                    JSONObject found = null;
                    for (Object channel : channels)
                        if (((JSONObject) channel).getIntValue("Channel") == written.getIntValue("Channel"))
                            found = (JSONObject) channel;
                    if (found == null && operation != 105) {
                        found = new JSONObject();
                        found.put("Channel", written.getIntValue("Channel"));
                        channels.add(found);
                    }
                    if (found != null)
                        found.put("Enable", written.getIntValue("Enable"));
                } else if (value instanceof JSONObject) {
                    ((JSONObject) value).putAll(written);
                } else {
                    value = written;
                }
                values.put(key, value);
            }
            answer.put("Result", 1);
            answer.put("Value", value);
            return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * Adds an IP device under parent (null: the top) to the signed-in user's tree: a camera, or
     * for more channels a DVR with a camera per channel. 1 ok, -1 without a session.
     */
    public int addDevice(TFileListNode parent, String name, String addr, int port, String user, String password,
                         int channels, int streamType) {
        if (clientCore == null || !clientCore.IsLogin())
            return -1;
        DevItemInfo device = new DevItemInfo();
        device.parent_node_id = parent == null ? "" : parent.dwNodeId;
        device.node_name = name;
        device.node_type = channels > 1 ? TFileListNode.TYPE_DVR : TFileListNode.TYPE_CAMERA;
        device.dev_addr = addr;
        device.dev_port = port;
        device.dev_user = user;
        device.dev_passaword = password;
        device.dev_ch_num = channels;
        device.dev_stream_no = streamType;
        String dvrId = clientCore.addNode(device);
        for (int i = 0; channels > 1 && i < channels; i++) {
            device.parent_node_id = dvrId;
            device.node_name = "CH" + (i + 1);
            device.node_type = TFileListNode.TYPE_CAMERA;
            device.dev_ch_no = i;
            clientCore.addNode(device);
        }
        return 1;
    }

    /** Changes the device node of the signed-in user's tree; 1 ok, -1 when there is none. */
    public int modifyDevice(TFileListNode node, String name, int vendorId, String addr, int port, String user,
                            String password, int channel, int reserved, int streamType) {
        DevItemInfo item = clientCore == null ? null : clientCore.getNode(node.dwNodeId);
        if (item == null)
            return -1;
        item.node_name = name;
        item.vendor_id = vendorId;
        item.dev_addr = addr;
        item.dev_port = port;
        item.dev_user = user;
        item.dev_passaword = password;
        item.dev_ch_no = channel;
        item.dev_stream_no = streamType;
        return clientCore.modifyNode(item) ? 1 : -1;
    }

    /** Connects to the stream server; a handle, or 0 without a host or port. */
    public synchronized long connectServer(String host, int port) {
        connectState = host == null || host.isEmpty() || port <= 0 ? 0 : 2;
        return connectState == 2 ? ++lastHandle : 0;
    }

    public synchronized int getConnectState() {
        return connectState;
    }

    public synchronized boolean isServerConnected() {
        return connectState == 2;
    }

    public synchronized void disconnectServer() {
        connectState = 0;
    }

    /** Opens the demo list of the server at host:port, which info then describes; a handle. */
    public synchronized long openDemoList(String host, int port, TDemoSrvInfo info, int language, String customId) {
        info.sStreamSrvIpaddr = host;
        info.iStreamSrvPort = port;
        info.iDevNum = DEMO_NAMES.length;
        demoLists.put(++lastHandle, -1);
        return lastHandle;
    }

    public synchronized void requestDemoList(long handle) {
        if (demoLists.containsKey(handle))
            demoLists.put(handle, 0);
    }

    /** The next demo device of the requested list; null at its end. */
    public synchronized TDemoDevInfo nextDemoDevice(long handle) {
        Integer index = demoLists.get(handle);
        if (index == null || index < 0 || index >= DEMO_NAMES.length)
            return null;
        demoLists.put(handle, index + 1);
        TDemoDevInfo device = new TDemoDevInfo();
        device.iVendorId = 1;
        device.sCameraId = "DEMO" + (index + 1);
        device.sConnParam = "VendorId=1,DevId=" + device.sCameraId + ",DevChNo=0,DevStreamNo=1";
        device.sDevName = DEMO_NAMES[index];
        device.sShareName = "demo";
        device.sPicLink = "";
        return device;
    }

    public synchronized void closeDemoList(long handle) {
        demoLists.remove(handle);
    }

    /** Sets a LAN device's address; 0 ok, -1 when DHCP is off and a value is no IPv4 address. */
    public int setNetConfig(String devId, String ip, String mask, String gateway, boolean dhcp) {
        if (!dhcp && !(IPV4.matcher(ip).matches() && IPV4.matcher(mask).matches() && IPV4.matcher(gateway).matches()))
            return -1;
        synchronized (lanDevices) {
            LanDevice device = lanDevice(devId);
            device.ip = ip;
            device.mask = mask;
            device.gateway = gateway;
            device.dhcp = dhcp;
        }
        return 0;
    }

    /** Names a LAN device; 0 ok, -1 for an empty name. */
    public int setDevName(String devId, String name) {
        if (name == null || name.isEmpty())
            return -1;
        synchronized (lanDevices) {
            lanDevice(devId).name = name;
        }
        return 0;
    }

    /** Changes a LAN device's password; 0 ok, -1 when oldPassword is not its one (a device starts with ""). */
    public int setDevPassword(String devId, String oldPassword, String newPassword) {
        synchronized (lanDevices) {
            LanDevice device = lanDevice(devId);
            if (!device.password.equals(oldPassword))
                return -1;
            device.password = newPassword;
        }
        return 0;
    }

    private static LanDevice lanDevice(String devId) {
        LanDevice device = lanDevices.get(devId);
        if (device == null)
            lanDevices.put(devId, device = new LanDevice());
        return device;
    }

    /** What a LAN device holds. */
    private static class LanDevice {
        String ip, mask, gateway, name, password = "";
        boolean dhcp;
    }

    /** The device of a connect string ("DevId=..."), whatever its channel and stream; else the id as given. */
    static String deviceKey(String devId) {
        Matcher matcher = DEV_ID.matcher(devId);
        return matcher.find() ? matcher.group(1) : devId.replaceAll(",Dev(ChNo|StreamNo)=\\d+", "");
    }
}
