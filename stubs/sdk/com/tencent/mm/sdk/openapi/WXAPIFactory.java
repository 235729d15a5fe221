// Stand-in for the WeChat SDK's WXAPIFactory. Billing stays in force: WeChat is not installed here, so
// sendReq sends nothing and answers false (no payment is made).
// Test hooks: getRegisteredAppId() (last registerApp), getLastReq() (last sendReq).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	private static volatile String registeredAppId;
	private static volatile BaseReq lastReq;

	/**
	 * The context and appId are ignored; only the argument of registerApp is recorded.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return false;
			}
		};
	}

	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	public static BaseReq getLastReq() {
		return lastReq;
	}
}
