/*
 * Stand-in for the camera SDK's device client (the vendor SDK is not served): a plain stand-in
 * for the cameras, which keeps per device id what the app set and answers reads from that.
 * The cloud client it is given holds the session and the device tree.
 */
package camera.sdk.client;

import com.Player.Source.DevInfo;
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
    /** The firmware version every device reports. */
    public static final int FIRMWARE_VERSION = 600;
    /** How a device is reached when its node names none: through the cloud. */
    public static final int DEFAULT_CONN_MODE = 2;
    private static final Pattern DEV_ID = Pattern.compile("DevId=([^,]+)");
    /** A device's JSON Value per Operation before the app writes one. */
    private static final Map<Integer, String> DEFAULT_VALUES = new HashMap<>();
    /** Per device and Operation, the Value the device holds. */
    private static final Map<String, Object> values = new HashMap<>();
    /** Per device, whether its picture is flipped (1) or not (0). */
    private static final Map<String, Integer> pictureFlips = new HashMap<>();
    private static ClientCore clientCore;
    private boolean alarmEnabled = true;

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
        info.usDevVerNo = FIRMWARE_VERSION;
        return 0;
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

    /** The device of a connect string ("DevId=..."), whatever its channel and stream; else the id as given. */
    static String deviceKey(String devId) {
        Matcher matcher = DEV_ID.matcher(devId);
        return matcher.find() ? matcher.group(1) : devId.replaceAll(",Dev(ChNo|StreamNo)=\\d+", "");
    }
}
