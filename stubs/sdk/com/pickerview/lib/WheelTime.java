// Stand-in for the pickerview library's WheelTime: the date wheel of a time popup, here a framework
// DatePicker (spinner style) that it finds in the given view, or adds to it when the view holds none.
// API:
//   new WheelTime(View view, Enum<?> type)  view: the popup's layout (a ViewGroup) or a DatePicker;
//                                           type: the popup's Type (the wheel shows year, month, day)
//   WheelTime.setSTART_YEAR(int), setEND_YEAR(int)  first/last year offered (default 1990..2100), read by setPicker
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

	private static int START_YEAR = 1990, END_YEAR = 2100;

	private final DatePicker picker;

	public WheelTime(View view, Enum<?> type) {
		DatePicker found = find(view);
		if (found == null) {
			found = new DatePicker(view.getContext(), null, 0, android.R.style.Widget_DatePicker);
			((ViewGroup) view).addView(found, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		picker = found;
	}

	public static void setSTART_YEAR(int year) {
		START_YEAR = year;
	}

	public static void setEND_YEAR(int year) {
		END_YEAR = year;
	}

	public void setPicker(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR, Calendar.JANUARY, 1);
		picker.setMinDate(c.getTimeInMillis());
		c.set(END_YEAR, Calendar.DECEMBER, 31);
		picker.setMaxDate(c.getTimeInMillis());
		picker.updateDate(year, month, day);
	}

	public String getTime() {
		return picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
	}

	private static DatePicker find(View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				DatePicker p = find(group.getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}
