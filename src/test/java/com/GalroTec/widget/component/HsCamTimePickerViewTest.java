/*
 * Tests HsCamTimePickerView through its callback, which records year, 1-based month, day, hour and
 * minute into got on every change. The tests check that the wheels start at the current time and
 * that the day is clamped when the month or the year changes.
 */
package com.GalroTec.widget.component;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HsCamTimePickerViewTest {
    private int[] got;

    private HsCamTimePickerView picker() {
        HsCamTimePickerView picker = new HsCamTimePickerView(RuntimeEnvironment.getApplication());
        // Only the latest callback is kept, and each test compares a prefix of it using
        // Arrays.copyOf.
        picker.setCallBack((year, month, day, hour, minute) -> got = new int[] {year, month, day, hour, minute});
        return picker;
    }

    @Test
    public void wheelsStartAtNow() {
        Calendar now = Calendar.getInstance();
        picker().notifyTimeChanged();
        // Calendar.MONTH counts from zero, so 1 is added to match the picker's month. Only the
        // first four fields are compared.
        assertArrayEquals(new int[] {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE),
                now.get(Calendar.HOUR_OF_DAY)}, Arrays.copyOf(got, 4));
    }

    @Test
    public void dayStaysInsideTheMonth() {
        HsCamTimePickerView picker = picker();
        // The year wheel index is the year minus MIN_YEAR. Day index 30 is 31 January 2024; moving
        // to February clamps it to 29 in the leap year, and then switching to 2023 clamps it to
        // 28.
        picker.yearWheel.setCurrentItem(2024 - HsCamTimePickerView.MIN_YEAR);
        picker.monthWheel.setCurrentItem(0);
        picker.dayWheel.setCurrentItem(30);
        picker.monthWheel.setCurrentItem(1);
        assertArrayEquals(new int[] {2024, 2, 29}, Arrays.copyOf(got, 3));
        picker.yearWheel.setCurrentItem(2023 - HsCamTimePickerView.MIN_YEAR);
        assertArrayEquals(new int[] {2023, 2, 28}, Arrays.copyOf(got, 3));
    }
}
