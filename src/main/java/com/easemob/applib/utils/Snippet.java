/*
 * Formats a millisecond epoch timestamp with a caller-supplied SimpleDateFormat pattern, in the
 * default time zone.
 */
package com.easemob.applib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Snippet {

	/**
	 * 毫秒时间戳转为format格式的日期字符串
	 */
	public static String timeStamp2Date(String timeStamp, String format) {
		// A string that is not a number throws NumberFormatException.
		return timeStamp2Date(Long.parseLong(timeStamp), format);
	}

	public static String timeStamp2Date(long timeStamp, String format) {
		return new SimpleDateFormat(format).format(new Date(timeStamp));
	}
}
