/*
 * Lazily creates one xUtils BitmapUtils on the application context and returns that same instance
 * to every caller; synchronized so that two first calls build it only once.
 */
package com.easemob.applib.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	/**
	 * 全应用共用一个BitmapUtils(共用缓存)
	 */
	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}
