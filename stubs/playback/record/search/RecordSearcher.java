/*
 * Stand-in for the camera SDK's record searcher (the vendor SDK is not served): a device records
 * by its channel's record plan as the device stand-in keeps it (CameraClient, Operation 106): the
 * spans with general recording on, one file per clock hour. A search lists, for the device and
 * channel of the connect string, the files of the asked range up to now, at most 256 a search
 * (callers search on from the last file's end); with none it answers "no record" (-139).
 */
package playback.record.search;

import android.content.Context;

import camera.sdk.client.CameraClient;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordSearcher {
    public static final int NO_RECORD = -139;
    private static final int MAX_FILES = 256;
    private static final long HOUR = 3600 * 1000L;
    private static final Pattern CHANNEL = Pattern.compile("DevChNo=(\\d+)");
    private final List<TVideoFile> files = new ArrayList<>();
    private int next;

    public RecordSearcher(Context context) {
    }

    /** Above 0: files found; -102 password, -111 rejected, -112 offline, -139 no record, -144 unsupported. */
    public long startSearch(String connParams, Date_Time start, Date_Time end, int streamType, int p1, int p2, int p3) {
        stopSearch();
        Matcher matcher = CHANNEL.matcher(connParams == null ? "" : connParams);
        int channel = matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
        byte[] answer = new CameraClient().callCustomFunc(connParams, CameraClient.CUSTOM_FUNCTION,
                ("{\"Operation\":106,\"Request_Type\":0,\"Value\":{\"Channel\":" + channel + "}}").getBytes(StandardCharsets.UTF_8));
        if (answer == null)
            return NO_RECORD;
        JSONArray week = JSON.parseObject(new String(answer, StandardCharsets.UTF_8)).getJSONObject("Value")
                .getJSONObject("Plan").getJSONArray("Week_sect");
        long from = calendar(start).getTimeInMillis(), to = Math.min(calendar(end).getTimeInMillis(), System.currentTimeMillis());
        Calendar day = calendar(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        for (; day.getTimeInMillis() < to; day.add(Calendar.DAY_OF_MONTH, 1)) {
            long midnight = day.getTimeInMillis();
            for (Object sect : week) {
                if (((JSONObject) sect).getIntValue("Week") != day.get(Calendar.DAY_OF_WEEK) - 1)
                    continue;
                JSONArray spans = ((JSONObject) sect).getJSONArray("Schedule");
                spans.sort(Comparator.comparingInt(span -> ((JSONObject) span).getIntValue("Start_time")));
                for (Object span : spans) {
                    if (((JSONObject) span).getIntValue("Ena_general") != 1)
                        continue;
                    long until = Math.min(to, midnight + (((JSONObject) span).getIntValue("End_time") + 1) * 1000L);
                    long t = Math.max(from, midnight + ((JSONObject) span).getIntValue("Start_time") * 1000L);
                    while (t < until && files.size() < MAX_FILES) {
                        long stop = Math.min(until, midnight + ((t - midnight) / HOUR + 1) * HOUR);
                        files.add(file(channel, t, stop));
                        t = stop;
                    }
                }
            }
        }
        return files.isEmpty() ? NO_RECORD : files.size();
    }

    /** The next file found, null at the end. */
    public TVideoFile nextFile() {
        return next < files.size() ? files.get(next++) : null;
    }

    public void stopSearch() {
        files.clear();
        next = 0;
    }

    private static Calendar calendar(Date_Time time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second);
        return calendar;
    }

    private static TVideoFile file(int channel, long start, long end) {
        TVideoFile file = new TVideoFile();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        file.syear = c.get(Calendar.YEAR);
        file.smonth = c.get(Calendar.MONTH) + 1;
        file.sday = c.get(Calendar.DAY_OF_MONTH);
        file.shour = c.get(Calendar.HOUR_OF_DAY);
        file.sminute = c.get(Calendar.MINUTE);
        file.ssecond = c.get(Calendar.SECOND);
        c.setTimeInMillis(end);
        file.eyear = c.get(Calendar.YEAR);
        file.emonth = c.get(Calendar.MONTH) + 1;
        file.eday = c.get(Calendar.DAY_OF_MONTH);
        file.ehour = c.get(Calendar.HOUR_OF_DAY);
        file.eminute = c.get(Calendar.MINUTE);
        file.esecond = c.get(Calendar.SECOND);
        file.Channel = channel;
        file.FileName = String.format("ch%d_%d%02d%02d%02d%02d%02d.264", channel, file.syear, file.smonth, file.sday,
                file.shour, file.sminute, file.ssecond);
        return file;
    }
}
