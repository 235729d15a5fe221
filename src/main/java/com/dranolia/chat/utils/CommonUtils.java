/*
 * Static helpers: a connectivity check run before network requests, and a one-line preview text
 * for a chat message.
 */
package com.dranolia.chat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 消息内容提示: 文本消息为其内容, 其他类型为类型名
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		if (message.getType() == EMMessage.Type.TXT)
			return ((TextMessageBody) message.getBody()).getMessage();
		// Non-text messages show their type name in brackets, e.g. an image message becomes
		// [IMAGE].
		return "[" + message.getType() + "]";
	}
}
