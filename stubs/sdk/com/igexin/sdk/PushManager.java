// Stand-in for the Getui push SDK's PushManager: hands out a client id and delivers pushes
// as the SDK's broadcast (action ACTION, extra "action" 10002 = client id, 10001 = payload).
// Test hook: deliverPayload(...) pushes a message; getClientId()/getFeedbacks() show what happened.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
	/** The broadcast action of the app's push app id. */
	public static final String ACTION = "com.igexin.sdk.action.APP_ID_PLACEHOLDER";

	private static final PushManager instance = new PushManager();

	private String clientId;
	private final List<String> feedbacks = new ArrayList<String>();

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Gives this install a client id (made once) and broadcasts it to the app once connected: like the SDK, after
	 * the app's start has run (a later turn of the main thread), not inside Application.onCreate.
	 */
	public void initialize(final Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
				intent.putExtra("action", 10002);
				intent.putExtra("clientid", clientId);
				context.sendBroadcast(intent);
			}
		});
	}

	/** Records the receipt "taskid/messageid/actionid". */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		feedbacks.add(taskid + "/" + messageid + "/" + actionid);
		return true;
	}

	/** Test hook: a pass-through message arrives from the push service. */
	public void deliverPayload(Context context, String taskid, String messageid, byte[] payload) {
		Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
		intent.putExtra("action", 10001);
		intent.putExtra("taskid", taskid);
		intent.putExtra("messageid", messageid);
		intent.putExtra("payload", payload);
		context.sendBroadcast(intent);
	}

	public String getClientId() {
		return clientId;
	}

	public List<String> getFeedbacks() {
		return feedbacks;
	}
}
