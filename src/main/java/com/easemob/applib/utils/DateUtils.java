/*
 * Converts between Date and text using SimpleDateFormat patterns under the China locale, and
 * counts whole days between two dates. Each call builds its own formatter, so no formatter
 * instance is shared between callers.
 */
package com.easemob.applib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static final String Y_M_D = "yyyy-MM-dd";
	public static final String YYYY_MM_DD = "yyyyMMdd";
	public static final String YYYYMMDD_HH_MM = "yyyyMMdd HH:mm";
	public static final String MM_DD_CHN = "MM月dd日";
	public static final String YYYY_MM_DD_CHN = "yyyy年MM月dd日";
	public static final String YYYY_MM_DD_HH_mm_CHN = "yyyy年MM月dd日 HH:mm";
	public static final String HH_MM = "HH:mm";

	public static Date formatStrToDate(final String dateSting,
			final String patternFormatter) throws ParseException {
		
		// A string that does not match the pattern makes parse throw ParseException.
		final SimpleDateFormat sdf = new SimpleDateFormat(patternFormatter, Locale.CHINA);
		return sdf.parse(dateSting);
	}

	public static String formateDateToStr(Date date, String formatter) {
		SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.CHINA);
		return format.format(date);
	}
	/**
	 * 获取日期相差天数
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws ParseException
	 */
	public static int getDaysBetween(Date startDate, Date endDate)
			throws ParseException {

		long time1 = startDate.getTime();
		long time2 = endDate.getTime();
		long diff = time2 - time1;
		// Divides the millisecond difference by 86,400,000 and truncates toward zero. For example,
		// 36 hours gives 1, and an end before the start gives a negative count.
		return Integer.parseInt(String.valueOf(diff / (1000 * 60 * 60 * 24)));
	}
}
