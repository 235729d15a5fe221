/*
 * Whenever a broadcast reaches it, creates a WeChat API handle for the context and registers this
 * app's ID from Constant with WeChat.
 */
package com.melnovik.chat.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranolia.chat.Constant;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        msgApi.registerApp(Constant.WeChat_APP_ID);
	}
}
