/*
 * Lets the user pick a date and time on five wheels (year, month, day, hour, minute) built from an
 * inflated layout and started at the current time. Changing the year or month rebuilds the day
 * wheel for that month's length, leap-year February included. Every wheel change calls
 * notifyTimeChanged, which reads all the wheels into one-based date fields and passes them to the
 * TimeSelectListener if one is set.
 */
package com.GalroTec.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.GalroTec.widget.wheelview.HsCamWheelView;
import com.GalroTec.widget.wheelview.NumericWheelAdapter;
import com.GalroTec.widget.wheelview.OnWheelChangedListener;
import com.talneto.design.component.TimeSelector;
import com.xvrview.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HsCamTimePickerView extends LinearLayout {
	/**
	 * A year is computed as MIN_YEAR plus the year wheel's item index; every year conversion in
	 * this class depends on that.
	 */
	public static int MIN_YEAR = 2010;

	public static int MAX_YEAR = 2050;

	HsCamWheelView yearWheel;
	HsCamWheelView monthWheel;
	HsCamWheelView dayWheel;
	HsCamWheelView hourWheel;
	HsCamWheelView minuteWheel;

	private Calendar calendar;

	private TimeSelector.TimeSelectListener callBack;

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	List<String> longMonthList;
	List<String> shortMonthList;

	/**
	 * Months are stored as strings so they can be matched against String.valueOf of the one-based
	 * month; February is in neither list.
	 */
	String[] longMonths = { "1", "3", "5", "7", "8", "10", "12" };
	String[] shortMonths = { "4", "6", "9", "11" };

	public HsCamTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	void initView(Context context) {
		calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so it is used directly as the month wheel's item index
		// over 1..12.
		int curMonth = calendar.get(Calendar.MONTH);
		int curDate = calendar.get(Calendar.DATE);
		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		int curMins = calendar.get(Calendar.MINUTE);
		longMonthList = Arrays.asList(longMonths);
		shortMonthList = Arrays.asList(shortMonths);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.lay_hsl1207_time_select_layout, null);
		yearWheel = (HsCamWheelView) view.findViewById(R.id.hsid1207year);
		yearWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR));
		yearWheel.setCyclic(true);
		yearWheel.setCurrentItem(curYear - MIN_YEAR);
		monthWheel = (HsCamWheelView) view.findViewById(R.id.hsid1207month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setCurrentItem(curMonth);
		dayWheel = (HsCamWheelView) view.findViewById(R.id.hsid1207day);
		dayWheel.setCyclic(true);
		// Day count by month: 31 or 30 from the lists, otherwise February, which has 29 days when
		// the year is divisible by 4 but not by 100, or divisible by 400. So 2024 gives 29 and
		// 2100 gives 28.
		if (longMonthList.contains(String.valueOf(curMonth + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (shortMonthList.contains(String.valueOf(curMonth + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if (((curYear % 4 == 0) && (curYear % 100 != 0)) || (curYear % 400 == 0)) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		// Days start at 1, so day d sits at index d - 1.
		dayWheel.setCurrentItem(curDate - 1);

		hourWheel = (HsCamWheelView) view.findViewById(R.id.hsid1207hour);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		hourWheel.setCyclic(true);
		hourWheel.setCurrentItem(curHour);
		minuteWheel = (HsCamWheelView) view.findViewById(R.id.hsid1207mins);
		// Minutes are shown zero-padded, so 5 appears as 05.
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minuteWheel.setCyclic(true);
		minuteWheel.setCurrentItem(curMins);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(HsCamWheelView wheel, int oldValue, int newValue) {
				// newValue is the year wheel's new item index, turned into a year the same way
				// notifyTimeChanged does; the month comes from the month wheel's current item.
				int n_year = newValue + MIN_YEAR;
				if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((n_year % 4 == 0) && (n_year % 100 != 0)) || (n_year % 400 == 0)) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				notifyTimeChanged();
			}
		};

		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(HsCamWheelView wheel, int oldValue, int newValue) {
				// Only the month changed here, so the year is read from the year wheel's current
				// item.
				int n_month = newValue + 1;
				if (longMonthList.contains(String.valueOf(n_month))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (shortMonthList.contains(String.valueOf(n_month))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((yearWheel.getCurrentItem() + MIN_YEAR) % 4 == 0) && ((yearWheel.getCurrentItem() + MIN_YEAR) % 100 != 0)
							|| ((yearWheel.getCurrentItem() + MIN_YEAR) % 400 == 0)) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				notifyTimeChanged();
			}
		};

		// Day, hour and minute changes need no adapter rebuild, only a fresh callback.
		WheelScrollListener scrollListener = new WheelScrollListener();
		dayWheel.addChangedListener(scrollListener);
		hourWheel.addChangedListener(scrollListener);
		minuteWheel.addChangedListener(scrollListener);
		yearWheel.addChangedListener(listener);
		monthWheel.addChangedListener(monthListener);

		// The dimension is cast to int and written straight into each wheel's textSize field.
		int textSize = (int) context.getResources().getDimension(R.dimen.hsd07wheel_text_size);
		dayWheel.textSize = textSize;
		hourWheel.textSize = textSize;
		minuteWheel.textSize = textSize;
		monthWheel.textSize = textSize;
		yearWheel.textSize = textSize;
		addView(view);
	}

	class WheelScrollListener implements OnWheelChangedListener {

		@Override
		public void onChanged(HsCamWheelView wheel, int oldValue, int newValue) {
			notifyTimeChanged();
		}
	}

	/**
	 * Turns indices back into values: month and day add 1, while hour and minute use the index
	 * itself. A year index of 14 gives 2024.
	 */
	public void notifyTimeChanged() {
		year = yearWheel.getCurrentItem() + MIN_YEAR;
		month = monthWheel.getCurrentItem() + 1;
		day = dayWheel.getCurrentItem() + 1;
		hour = hourWheel.getCurrentItem();
		minute = minuteWheel.getCurrentItem();
		if (callBack != null) {
			callBack.onTimeSelected(year, month, day, hour, minute);
		}
	}

	public TimeSelector.TimeSelectListener getCallBack() {
		return callBack;
	}

	public void setCallBack(TimeSelector.TimeSelectListener callBack) {
		this.callBack = callBack;
	}

	public HsCamTimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HsCamTimePickerView(Context context) {
		super(context);
		initView(context);
	}

}
