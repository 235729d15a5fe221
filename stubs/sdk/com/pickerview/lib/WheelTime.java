// Stand-in for the pickerview library's WheelTime: the date wheel of a time popup, here a framework
// DatePicker (spinner style) that it adds to the given view.
// API:
//   new WheelTime(View view, Enum<?> type)  view: the popup's container (a ViewGroup) the wheel goes in;
//                                           type: the popup's Type (the wheel shows year, month, day)
//   WheelTime.setSTART_YEAR(int)             first year offered (default 1990), read by setPicker
//   setPicker(int year, int month, int day)  shows that date; month 0-based as in Calendar
//   getTime()                                the chosen date as "yyyy-M-d"; WheelTime.dateFormat parses it
package com.pickerview.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WheelTime {
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

	private static int START_YEAR = 1990;

	private final DatePicker picker;

	/**
	 * The type is ignored, so year, month and day always show; the library picks its wheels by
	 * type.
	 */
	public WheelTime(View view, Enum<?> type) {
		picker = new DatePicker(view.getContext(), null, 0, android.R.style.Widget_DatePicker);
		((ViewGroup) view).addView(picker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static void setSTART_YEAR(int year) {
		START_YEAR = year;
	}

	public void setPicker(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR, Calendar.JANUARY, 1);
		picker.setMinDate(c.getTimeInMillis());
		picker.updateDate(year, month, day);
	}

	public String getTime() {
		return picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
	}
}
