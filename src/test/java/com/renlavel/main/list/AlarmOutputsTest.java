/*
 * Exercises the alarm-output JSON beans, Hzts323AlarmChannelAdapter with BubbleMenuDialog, and
 * ExpireTipDialog on a bare Robolectric activity. The first test serialises a channel query,
 * parses a two-channel reply, lists the channels in a horizontal RecyclerView, and wires a row tap
 * to a bubble menu whose choice is encoded as an AlarmOutputSetting and captured in sent. The
 * second test builds the expiry dialog, checks its texts and sees that a button reports its id and
 * closes the dialog.
 */
package com.renlavel.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.renlavel.main.customwidget.BubbleMenuDialog;
import com.renlavel.main.customwidget.dialog.ExpireTipDialog;
import com.talneto.entity.json.AlarmOutput;
import com.talneto.entity.json.AlarmOutputSetting;
import com.xujiaji.happybubble.BubbleDialog;
import com.xvrview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlarmOutputsTest {
    /**
     * JUnit makes a new test instance for every test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds the JSON the menu listener last produced; clicked holds the id of the last dialog
     * button reported.
     */
    private String sent;
    private int clicked;

    @Test
    public void deviceChannelsAreListedAndATapSetsOne() {
        AlarmOutput query = new AlarmOutput();
        // Operation 105 with request type 0 and an empty channel list serialises to exactly the
        // string below, so key names, their capitals and their order are all checked.
        query.setOperation(105);
        query.setRequest_Type(0);
        AlarmOutput.ValueBean bean = new AlarmOutput.ValueBean();
        bean.setChannels(new ArrayList<AlarmOutput.ValueBean.ChannelsBean>());
        query.setValue(bean);
        assertEquals("{\"Operation\":105,\"Request_Type\":0,\"Value\":{\"Channels\":[]}}", new String(query.toBytes(), StandardCharsets.UTF_8));
        // The reply has Result 1; channel 0 has Enable 1 and channel 1 has Enable 0.
        AlarmOutput answer = JSON.parseObject("{\"Operation\":105,\"Request_Type\":0,\"Result\":1,\"Value\":{\"Channels\":"
                + "[{\"Channel\":0,\"Enable\":1},{\"Channel\":1,\"Enable\":0}]}}", AlarmOutput.class);
        assertEquals(1, answer.getResult());

        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Set as the content view so the rows attach to a window when the list is laid out.
        activity.setContentView(recycler);
        final Hzts323AlarmChannelAdapter adapter = new Hzts323AlarmChannelAdapter(R.layout.hzts323_item_alarm_out_put);
        adapter.bindToRecyclerView(recycler);
        // On a row tap, opens a bubble menu above the tapped view. The menu listener dismisses the
        // menu and sends the tapped row's channel with Enable 2 for open, 1 for auto and 0 for
        // anything else, such as close2.
        adapter.setOnItemClickListener((a, view, position) -> {
            final BubbleMenuDialog dialog = (BubbleMenuDialog) new BubbleMenuDialog(activity, R.layout.hzts323_layout_alarm)
                    .setPosition(BubbleDialog.Position.TOP).setClickedView(view);
            dialog.setMenuItemListener(viewId -> {
                dialog.dismiss();
                AlarmOutputSetting out = new AlarmOutputSetting();
                out.setOperation(105);
                out.setRequest_Type(1);
                AlarmOutputSetting.ValueBean value = new AlarmOutputSetting.ValueBean();
                value.setChannel(adapter.getData().get(position).getChannel());
                value.setEnable(viewId == R.id.mvhzts323_open ? 2 : viewId == R.id.mvhzts323_auto ? 1 : 0);
                out.setValue(value);
                sent = new String(out.toBytes(), StandardCharsets.UTF_8);
            });
            // Only these three ids reach the menu listener.
            dialog.setClickIds(R.id.mvhzts323_close2, R.id.mvhzts323_open, R.id.mvhzts323_auto);
            dialog.show();
            // Pressing open inside the row listener runs the whole choice at once, so sent is
            // already filled when the row click below returns.
            dialog.findViewById(R.id.mvhzts323_open).performClick();
            assertFalse(dialog.isShowing());
        });
        // The data is set after the listener, then the list is measured and laid out at 1000 by
        // 300 so that both rows exist as children.
        adapter.replaceData(answer.getValue().getChannels());
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 300);

        assertEquals(2, recycler.getChildCount());
        // Labels are one-based: the second row holds Channel 1 and reads "Channel 2".
        assertEquals("Channel 2", ((TextView) recycler.getChildAt(1).findViewById(R.id.namehzts323_)).getText().toString());
        recycler.getChildAt(1).performClick();
        // The tap on Channel 1 with open chosen gives Enable 2 in a request of type 1.
        assertEquals("{\"Operation\":105,\"Request_Type\":1,\"Value\":{\"Channel\":1,\"Enable\":2}}", sent);
    }

    @Test
    public void expireTipNamesDeviceAndDateAndReportsTheButton() {
        ExpireTipDialog dialog = new ExpireTipDialog(activity);
        dialog.setUid("UID7");
        dialog.setExpireDate("05/01/2025 10:00:00");
        // Expired with video type 0 gives the ended wording with the given id and date, and a
        // confirm button reading "Buy".
        dialog.setExpired(true);
        dialog.setVideoType(0);
        dialog.setOnButtonClickListener(view -> clicked = view.getId());
        dialog.show();
        assertEquals("The cloud video service of device UID7 ended on 05/01/2025 10:00:00.",
                ((TextView) dialog.findViewById(R.id.tvhzts323_expire_message)).getText().toString());
        assertEquals("Buy", ((TextView) dialog.findViewById(R.id.bthzts323_confirm)).getText().toString());
        // Cancel reports its own id through the listener and dismisses the dialog.
        dialog.findViewById(R.id.bthzts323_cancel).performClick();
        assertEquals(R.id.bthzts323_cancel, clicked);
        assertFalse(dialog.isShowing());
    }
}
