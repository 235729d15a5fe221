package com.dranolia.chat.update;

import android.util.Log;

import com.dranolia.chat.Constant;

/**
 * 调试日志
 */
public class TLog {
	private static final String TAG = "TLog";

	/** Logs only while Constant.DEBUG is on. */
	public static void analytics(String log) {
		if (Constant.DEBUG)
			Log.d(TAG, String.valueOf(log));
	}
}
