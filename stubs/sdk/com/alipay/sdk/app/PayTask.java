// Stand-in for the Alipay SDK's PayTask. Billing stays in force: every payment answers unpaid
// (resultStatus 6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	private static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/** Test hook: the order string the last pay() got. */
	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return UNPAID;
	}

	/** No authenticated Alipay account on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in 1.0";
	}
}
