/*
 * Looks up the system TelephonyManager once, in the constructor, and reads the line-1 number from
 * it on each call.
 */
package com.easemob.applib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取本机SIM卡上的手机号
 */
public class PhoneInfo {

	private TelephonyManager telephonyManager;

	public PhoneInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 本机号码, 读不到(无卡、运营商未写入或无权限)时为null
	 */
	public String getNativePhoneNumber() {
		try {
			// Only SecurityException is caught; any other exception propagates to the caller.
			return telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
