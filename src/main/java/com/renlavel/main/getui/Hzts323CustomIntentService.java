/*
 * Turns push payloads from the push SDK into alarm notifications and in-app alarm records.
 * onReceiveMessageData decodes the payload and parses it as JSON into Hzts323AlarmMessage. It
 * passes on only messages whose aps.alert.body is non-empty. showAlarmMessage then takes the next
 * notification id and creates the notification manager on first use. It posts the notification
 * through postNotification and appends a new MessageInfo to the application's message list.
 * postNotification reads the alert options from PushHelper.alertOptionPath, so PushHelper.initPush
 * must run first; those options decide whether vibration, lights and a bundled sound go with the
 * alarm.
 */
package com.renlavel.main.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.Player.Source.LogOut;
import com.alibaba.fastjson.JSON;
import com.talneto.AppMainApplication;
import com.talneto.entity.MessageInfo;
import com.talneto.entity.json.AlertOption;
import com.talneto.utils.AlarmUtils;
import com.talneto.utils.AppConfig;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.xvrview.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Hzts323CustomIntentService extends GTIntentService {

    /**
     * Both channel strings are built from AppConfig.customName once, when the class loads, so a
     * later change to that name does not rename the channel.
     */
    public static String channelId = "ch" + AppConfig.customName;
    private static String channelName = "chName" + AppConfig.customName;
    /**
     * Static and shared by every instance; showAlarmMessage raises it before each post, so the
     * first alarm uses id 1001 and the next 1002, giving each alarm its own notification rather
     * than replacing the last.
     */
    public static int notificationId = 1000;

    /**
     * Set lazily in showAlarmMessage; postNotification uses it without a check, so it must be
     * reached through that method.
     */
    NotificationManagerCompat notificationManager;

    /**
     * Returns null for an empty address and whenever connecting, reading or decoding fails, since
     * each exception is caught and only printed; only the connect step has a 6000 ms limit.
     */
    public Bitmap downloadBitmap(String imageHttpAddress,String logo) {
        if (TextUtils.isEmpty(imageHttpAddress)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageHttpAddress);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            // Requests an uncompressed body, so the stream passed to BitmapFactory holds the image
            // bytes as served.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setUseCaches(false);
            InputStream inputStream = connection.getInputStream();
            Bitmap catchBitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
            inputStream.close();
            return catchBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Each call uses up one notification id. The MessageInfo appended is marked new, so the alarm
     * list shows its new marker until the row is tapped.
     */
    public void showAlarmMessage(Context context, String applicationName, Hzts323AlarmMessage alarmMessage) {
        notificationId++;
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(context);
        }

        String logTitle = "alarmMessage" + alarmMessage.aps.alert.body;
        postNotification(context,alarmMessage);
        MessageInfo info = new MessageInfo();
        info.setId(alarmMessage.DevId);
        info.setName(alarmMessage.CameraName);
        info.setMessage(alarmMessage.AlarmEvent);
        info.setTime(alarmMessage.AlarmTime);
        info.setAlarm_small_image(alarmMessage.AlarmSmallImg);
        info.setNew(true);
        ((AppMainApplication) getApplication()).getMessageInfos().add(info);

    }


    /**
     * Reads aps.alert.body with no null checks; aps and alert must be set, as onReceiveMessageData
     * ensures before showing anything.
     */
    public String getAlarmBody(Context context, Hzts323AlarmMessage alarmMessage) {
        return alarmMessage.aps.alert.body;
    }

    /**
     * The image download runs synchronously on the calling thread before anything is posted; the
     * title goes to the ticker and expanded view, the body to the text.
     */
    public void postNotification(final Context context ,Hzts323AlarmMessage alarmMessage) {
        Bitmap bitmap = downloadBitmap(alarmMessage.AlarmSmallImg,"");

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Tapping starts the app's launch activity; Android 12 and later require one of the
        // mutability flags, and FLAG_IMMUTABLE is the one given.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlertOption alertOption = AlarmUtils.readAlertOption(PushHelper.alertOptionPath);

        NotificationCompat.Builder builder;
        // Creating a channel that already exists keeps its original vibration and sound settings,
        // so edits here reach only a fresh install or a new channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setBypassDnd(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});//振动方式
            // The channel stays silent; any sound comes from the MediaPlayer below.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(Hzts323CustomIntentService.this, channelId);
        } else {
            builder = new NotificationCompat.Builder(Hzts323CustomIntentService.this, "default");
        }
        builder.setContentText(alarmMessage.aps.alert.body);
        builder.setTicker(alarmMessage.aps.alert.title);
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .setSummaryText(alarmMessage.aps.alert.title)
                .bigText(alarmMessage.aps.alert.body)
                .setBigContentTitle(alarmMessage.aps.alert.title));
        builder.setSmallIcon(R.drawable.hzts323_icon);
        Notification notification = builder.build();
        notification.sound = null;
        // With ckwurao 0 the alarm vibrates and lights; with any other value these defaults are
        // not added. Sound plays only when ckVioce is also 1 on Android 8.0 or later.
        if (alertOption.ckwurao == 0) {
            notification.defaults = Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            if (alertOption.ckVioce == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.notification);
                    mediaPlayer.setLooping(false);
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.notification);
                    }
                    // Releases the player when playback ends, so every alarm creates and frees its
                    // own player.
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = alarmMessage.aps.alert.title;
        notification.icon = R.drawable.hzts323_camera_online;
        notification.contentIntent = pendingIntent;
        LogOut.e(context, "notifyId :" + notificationId);
        notificationManager.notify(notificationId, notification);
        if (null != bitmap){
            bitmap.recycle();
        }
    }

    /**
     * This and the other empty callbacks ignore their events; only payload messages lead to a
     * notification.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
    }

    /**
     * Stops silently at the first missing piece: null message or payload, empty text, null parse
     * result, missing aps or alert, or empty body.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        if (null != gtTransmitMessage) {
            if (null != gtTransmitMessage.getPayload()) {
                // Uses the platform default charset, which is UTF-8 on Android.
                String message = new String(gtTransmitMessage.getPayload());
                if (!TextUtils.isEmpty(message)) {
                    Hzts323AlarmMessage alarmMessage = JSON.parseObject(message, Hzts323AlarmMessage.class);
                    if (null != alarmMessage) {
                        if (null != alarmMessage.aps) {
                            if (null != alarmMessage.aps.alert) {
                                if (!TextUtils.isEmpty(alarmMessage.aps.alert.body)) {
                                    showAlarmMessage(context, context.getString(R.string.hzts323_app_name), alarmMessage);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
