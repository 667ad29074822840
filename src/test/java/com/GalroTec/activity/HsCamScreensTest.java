/*
 * Robolectric tests of four screens. Statistics shows the traffic counts and can clear them. The
 * day and month counts restart on a new day or month. Choosing a theme saves it and replaces the
 * home screen. The motion sensitivity picker returns a one-based level.
 */
package com.GalroTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talneto.AcHomeStyle;
import com.talneto.AcThemes;
import com.talneto.AppMainApplication;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Data statistics, home styles and the sensitivity picker. */
@RunWith(RobolectricTestRunner.class)
public class HsCamScreensTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    @Test
    public void statisticsShowTrafficAndClearZeroesIt() {
        // The expected values are the saved counts plus this session's 1048576 bytes. Today is
        // 524288 + 1048576 = 1.5M, the month 0 + 1048576 = 1M, and all time 1024M + 1M = 1025M.
        app.setLastTimestamp(1048576);
        PrefsUtil.putLong(app, "HsCamSP_DAY", 524288);
        PrefsUtil.putLong(app, "HsCamSP_HISTORY", 1024L * 1024 * 1024);
        HsCamStatistics st = Robolectric.buildActivity(HsCamStatistics.class).setup().get();
        assertEquals("1M", st.dataText.getText().toString());
        assertEquals("1.5M", st.todayText.getText().toString());
        assertEquals("1M", st.monthText.getText().toString());
        assertEquals("1025M", st.historyText.getText().toString());
        // The test expects 1000 bytes, under one K, to show as "0K".
        assertEquals("0K", st.formatTraffic(1000));

        st.findViewById(R.id.btnhsid1207clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", st.historyText.getText().toString());
        assertEquals(0, app.getLastTimestamp());
        // the zeroes are read back as longs
        HsCamStatistics again = Robolectric.buildActivity(HsCamStatistics.class).setup().get();
        assertEquals("0K", again.historyText.getText().toString());
    }

    @Test
    public void todayAndThisMonthStartAgainOnANewDayOrMonth() {
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        // A day of "00" never matches today but keeps this month, so only the day count restarts.
        // "19990101" is a different month, so the month count restarts too. The all-time count
        // stays at 2048 bytes, shown as "2K", in both cases.
        for (String lastDay : new String[]{month + "00", "19990101"}) {
            app.getSharedPreferences("first_start", 0).edit().putString("day", lastDay).apply();
            for (String key : new String[]{"HsCamSP_DAY", "HsCamSP_MONTH", "HsCamSP_HISTORY"})
                PrefsUtil.putLong(app, key, 2048);
            HsCamStatistics st = Robolectric.buildActivity(HsCamStatistics.class).setup().get();
            assertEquals("0K", st.todayText.getText().toString());
            assertEquals(lastDay.startsWith(month) ? "2K" : "0K", st.monthText.getText().toString());
            assertEquals("2K", st.historyText.getText().toString());
        }
    }

    @Test
    public void themeChosenIsSavedAndItsHomeStarted() {
        ActivityController<Activity> oldHome = Robolectric.buildActivity(Activity.class).setup();
        // AcThemes.themeActivity stands for the open home screen, which choosing a new theme must
        // finish.
        AcThemes.themeActivity = oldHome.get();
        HsCamThemes themes = Robolectric.buildActivity(HsCamThemes.class).setup().get();
        assertEquals(app.getString(R.string.hsstr07settingstitle1), themes.style1Button.getText().toString());
        // Picking style 1 must not open the confirm dialog.
        themes.style1Button.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        themes.style2Button.performClick();
        // After confirming style 2, the theme saved is 1, the page index is 1, the old home is
        // finished and AcHomeStyle is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.positivehzts323_Button).performClick();
        assertEquals(1, PrefsUtil.getInt(app, "theme", 0));
        assertEquals(1, app.getPageIndex());
        assertTrue(oldHome.get().isFinishing());
        assertEquals(AcHomeStyle.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        assertTrue(themes.isFinishing());
        AcThemes.themeActivity = null;
    }

    @Test
    public void sensitivityPickedIsReturnedOneBased() {
        Intent start = new Intent(app, MotionHsCamDetect.class).putExtra("currentId", "1").putExtra("deviceName", "cam");
        MotionHsCamDetect pick = Robolectric.buildActivity(MotionHsCamDetect.class, start).setup().get();
        ListView list = pick.findViewById(R.id.hsid1207list);
        // Row position 2 must come back as Sensor 3, since the list is zero-based and the level is
        // one-based.
        list.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(3, shadowOf(pick).getResultIntent().getIntExtra("Sensor", 0));

        MotionHsCamDetect back = Robolectric.buildActivity(MotionHsCamDetect.class, start).setup().get();
        // Leaving with Back returns RESULT_CANCELED and finishes the screen.
        back.findViewById(R.id.hsid1207back_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }
}
