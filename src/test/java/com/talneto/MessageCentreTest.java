package com.talneto;

import static com.talneto.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.ClientCore;
import com.igexin.sdk.message.GTTransmitMessage;
import com.renlavel.main.LivePlayFragment;
import com.renlavel.main.getui.Hzts323CustomIntentService;
import com.talneto.entity.PlayNode;
import com.talneto.entity.UserInfo;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The message centre tab of the home with an alarm pushed for a device of the account. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();
    private AcHomeMain home;
    private ListView messages;

    @Before
    public void pushAlarmAndOpenTheMessageCentre() throws Exception {
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        String user = "alarm-" + System.nanoTime();
        ClientCore.getInstance().loginServerAtUserId(app, user, "pw", null);
        DevItemInfo item = new DevItemInfo();
        item.node_name = "garage";
        item.node_type = 2;
        item.dev_id = "CAM1";
        item.node_id = ClientCore.getInstance().addNode(item);
        app.setPlayNodes(new ArrayList<>(Collections.singletonList(PlayNode.ChangeData(item))));
        app.setUserInfo(new UserInfo("", user, "pw", "", 8300, false));
        File picture = new File(app.getCacheDir(), "alarm.png");
        Screens.picture(picture);
        String payload = "{\"aps\":{\"alert\":{\"title\":\"Alarm\",\"body\":\"Motion on garage\"}},\"DevId\":\"CAM1\","
                + "\"CameraName\":\"garage\",\"AlarmTime\":\"2024-05-01 10:00:00\",\"AlarmEvent\":\"Motion\",\"DevChNo\":\"0\","
                + "\"AlarmSmallImg\":\"" + picture.getPath() + "\"}";
        Robolectric.setupService(Hzts323CustomIntentService.class).onReceiveMessageData(app, new GTTransmitMessage(payload.getBytes()));

        home = Robolectric.buildActivity(AcHomeMain.class).setup().get();
        home.findViewById(R.id.massage_center).performClick();
        idle();
        messages = home.findViewById(R.id.lv_messages);
    }

    @After
    public void tearDown() {
        ClientCore.getInstance().RelaseClient();
    }

    @Test
    public void alarmWithAPictureIsListedAndItsPictureShows() throws Exception {
        assertEquals(1, messages.getChildCount());
        messages.getChildAt(0).findViewById(R.id.btnhzts323_showpic).performClick();
        Intent show = shadowOf(home).getNextStartedActivity();
        ImageView picture = Screens.start(show).findViewById(R.id.iv_picture);
        // The alarm's square picture fitted to the screen, not the 4:3 placeholder.
        Screens.waitUntil(() -> {
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            return shown.getWidth() == shown.getHeight();
        });
    }

    @Test
    public void playOpensTheAlarmedDeviceOnTheLiveTab() {
        messages.getChildAt(0).findViewById(R.id.itemhzts323_play).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof LivePlayFragment);
        assertEquals("CAM1", home.getPlayLayout().getNodeList().get(0).node.sDevId);
    }
}
