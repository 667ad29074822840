/*
 * Stand-in for the camera SDK's device client (the vendor SDK is not served): a plain stand-in
 * for the cameras, which keeps per device id what the app set and answers reads from that.
 * The cloud client it is given holds the session and the device tree.
 */
package camera.sdk.client;

import com.Player.Source.DevInfo;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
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
    private static final Pattern DEV_ID = Pattern.compile("DevId=([^,]+)");
    /** A device's JSON Value per Operation before the app writes one. */
    private static final Map<Integer, String> DEFAULT_VALUES = new HashMap<>();
    /** Per device and Operation, the Value the device holds. */
    private static final Map<String, Object> values = new HashMap<>();
    private static ClientCore clientCore;
    private boolean alarmEnabled = true;

    static {
        String ones = "[1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1]", zeros = "[0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]";
        DEFAULT_VALUES.put(105, "{\"Channels\":[{\"Channel\":0,\"Enable\":0},{\"Channel\":1,\"Enable\":0}]}");
        DEFAULT_VALUES.put(109, "{\"Talk_Local\":" + ones + ",\"Talk_Radio\":" + ones + ",\"Talk_Front_End\":" + zeros + "}");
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

    /**
     * A JSON request {"Operation":n,"Request_Type":0 read or 1 write,"Value":...}; the answer
     * carries "Result":1 and the Value the device holds after it. A write keeps the Value given,
     * except for alarm outputs (105), where it sets one channel's Enable. Null for another call or
     * no device.
     */
    public byte[] callCustomFunc(String devId, int cmd, byte[] json) {
        if (cmd != CUSTOM_FUNCTION || devId == null || devId.isEmpty())
            return null;
        JSONObject request = JSON.parseObject(new String(json, StandardCharsets.UTF_8));
        int operation = request.getIntValue("Operation");
        String key = deviceKey(devId) + "/" + operation;
        JSONObject answer = new JSONObject();
        answer.put("Operation", operation);
        answer.put("Request_Type", request.getIntValue("Request_Type"));
        synchronized (values) {
            Object value = values.containsKey(key) ? values.get(key) : JSON.parse(DEFAULT_VALUES.get(operation));
            if (request.getIntValue("Request_Type") == 1) {
                JSONObject written = request.getJSONObject("Value");
                if (operation == 105) {
                    for (Object channel : ((JSONObject) value).getJSONArray("Channels"))
                        if (((JSONObject) channel).getIntValue("Channel") == written.getIntValue("Channel"))
                            ((JSONObject) channel).put("Enable", written.getIntValue("Enable"));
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
    private static String deviceKey(String devId) {
        Matcher matcher = DEV_ID.matcher(devId);
        return matcher.find() ? matcher.group(1) : devId.replaceAll(",Dev(ChNo|StreamNo)=\\d+", "");
    }
}
