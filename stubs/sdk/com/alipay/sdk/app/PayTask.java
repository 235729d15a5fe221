// Stand-in for the Alipay SDK's PayTask. Billing stays in force: every payment answers unpaid
// (resultStatus 6001, cancelled) unless a test sets the next answer with setNextResult(raw).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	private static String nextResult;
	private static String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/** Test hook: the raw answer of the next pay() only, e.g. "resultStatus={9000};memo={};result={...}". */
	public static synchronized void setNextResult(String raw) {
		nextResult = raw;
	}

	/** Test hook: the order string the last pay() got. */
	public static synchronized String getLastOrderInfo() {
		return lastOrderInfo;
	}

	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			lastOrderInfo = orderInfo;
			String raw = nextResult != null ? nextResult : UNPAID;
			nextResult = null;
			return raw;
		}
	}

	/** No authenticated Alipay account on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in 1.0";
	}
}
