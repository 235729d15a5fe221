package com.dranolia.chat.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pickerview.lib.WheelTime;
import com.melnovik.chat.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择弹窗：日期滚轮加取消、确定两个按钮，确定时把选中的日期交给监听器
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private WheelTime wheelTime;
	private OnTimeSelectListener timeSelectListener;
	/** Date the wheel shows on the next showAtLocation without a date of its own. */
	private Date mDate = new Date();

	public TimePopupWindow(Context context, Type type) {
		super(context);
		View rootView = LayoutInflater.from(context).inflate(R.layout.popup_time, null);
		rootView.findViewById(R.id.btn_time_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.btn_time_submit).setOnClickListener(this);
		wheelTime = new WheelTime(rootView.findViewById(R.id.time_picker), type);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable lets outside touches and back dismiss the popup on older platform
		// versions.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		// Focusable lets the back key close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setTime(mDate);
	}

	/** Shows this date on the wheel. */
	public void setTime(Date date) {
		mDate = date;
		Calendar c = Calendar.getInstance();
		c.setTime(mDate);
		// Calendar months run 0 to 11, so the wheel gets the zero-based month.
		wheelTime.setPicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Opens the popup on the given date, or on the last set or chosen one when date is null. The
	 * wheel is set again here, so a start year changed since then applies.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		// Null keeps the last date; a given date also becomes the new default.
		setTime(date == null ? mDate : date);
		super.showAtLocation(parent, gravity, x, y);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_time_submit) {
			try {
				// On a parse failure the previous date is kept and still sent to the listener.
				mDate = WheelTime.dateFormat.parse(wheelTime.getTime());
			} catch (ParseException e) {
				// the wheel always answers in dateFormat
			}
			// A listener must be set before submit is tapped.
			timeSelectListener.onTimeSelect(mDate);
		}
		// Both buttons close the popup; cancel reports nothing.
		dismiss();
	}
}
