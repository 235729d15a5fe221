package com.melnovik.chat.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quarilix.chat.service.ConnectionService;
import com.easemob.applib.model.PushMessage;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.MytApplication;
import com.dranolia.chat.update.TLog;
import com.melnovik.chat.R;

import java.io.IOException;
import java.util.Random;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * 为了观察透传数据变化.
	 */
	public static StringBuilder payloadData = new StringBuilder();

	/**
	 * Set only by the one-argument constructor; onReceive does not read it, and the no-argument
	 * constructor leaves it null.
	 */
	private ConnectionService mContext = null;

	public PushMessageReceiver() {

	}

	public PushMessageReceiver(ConnectionService serv) {
		this.mContext = serv;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// Any action value other than the two cases below falls through to default and is ignored.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			// 为服务端透传新增
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 回执接口调用
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));
			if (payload != null) {
				// Decoded with the platform default charset, since no charset is passed.
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "receiver payload : " + data);
				payloadData.append(data);
				payloadData.append("\n");
				TLog.analytics("PushDemoReceiver->" + data);
				if (!TextUtils.isEmpty(data)) {
					// parsePushMessage returns null on malformed JSON, so such a payload is logged
					// and then dropped without any notification.
					PushMessage msg = parsePushMessage(data, PushMessage.class);
					if (msg != null) {
						if (msg.getAction().startsWith("news")) {
							showNotification(msg);// 显示手机状态栏提示
						} else if (msg.getAction().equals("refresh://buddyList")) {
							// When no connection manager exists, the refresh request is skipped
							// rather than queued.
							if (ConnectionService.mConnectionManager != null) {
								ConnectionService.mConnectionManager
										.refreshBuddyList();
							}
						}
					}
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			String cid = bundle.getString("clientid");
			TLog.analytics("cid->" + cid);
			/**
			 * desc : 上传ClientID
			 */
			RequestParams rp = new RequestParams();
			// The upload is fire-and-forget: failures and exceptions are ignored, so a failed
			// upload is not retried here.
			rp.addBodyParameter("clientId", cid);
			rp.addBodyParameter("osType", "ANDROID");
			rp.addBodyParameter("appId", "2");
			Utils.RequestMethod(Constant.getClientidActionUrl(), rp,
					HttpRequest.HttpMethod.POST, new HttpRequestCallback<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onCancelled() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							TLog.analytics("pushCid->" + responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onException(int code) {
						}
					});
			break;
		default:
			break;
		}

	}

	/**
	 * 在通知栏上显示消息
	 * 
	 * @param msg
	 */
	private void showNotification(PushMessage msg) {

		String[] arrays = msg.getAction().split("://");

		long id = -1;

		// An action with no "://", nothing after it (split drops trailing empty strings) or no
		// number there keeps id -1.
		if (arrays.length > 1 && !TextUtils.isEmpty(arrays[1])) {
			try {
				id = Long.valueOf(arrays[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		NotificationManager nm = (NotificationManager) MytApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.logo,
				("资讯:" + msg.getBody()), System.currentTimeMillis());
		// The sound alone, so there is no vibration or light.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 实例化点击后跳转页面
		Intent intent = new Intent(MytApplication.getInstance(),
				FinalPageActivity.class);
		// The parsed id, or -1 when none was found, is passed under the key "cicleId" together
		// with type 0.
		intent.putExtra("cicleId", id);
		intent.putExtra("type", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The request code is the article id: FLAG_UPDATE_CURRENT then updates only the
		// PendingIntent of that article, and each notification opens its own cicleId.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				MytApplication.getInstance(), (int) id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// recoverBuilder starts from the notification made above, so its icon, ticker, sound
		// default and auto-cancel flag carry into the rebuilt notification along with the new
		// title, text and tap intent.
		notification = Notification.Builder.recoverBuilder(MytApplication.getInstance(), notification)
				.setContentTitle("资讯").setContentText(msg.getBody()).setContentIntent(pendingIntent).build();

		int min = 0;
		int max = Integer.MAX_VALUE;// 10进制表示的最大整数
		Random random = new Random();
		// max - min + 1 overflows to Integer.MIN_VALUE, and any value in 0..MAX_VALUE-1 modulo
		// that is the value itself, so s is just random.nextInt(max). A random id per notification
		// means each push usually shows as its own entry instead of replacing the previous one.
		int s = (random.nextInt(max) % (max - min + 1)) + min;
		nm.notify(s, notification);
	}

	/**
	 * 解析从服务器返回的json字符串
	 * 
	 * @param jsonString
	 *            从服务器返回的json字符串
	 * @param clazz
	 *            json将要解析的类
	 * @return 解析成功则返回解析出的对象，解析失败返回null.
	 */
	public static PushMessage parsePushMessage(String jsonString, Class clazz) {
		ObjectMapper mapper = new ObjectMapper();
		// Unknown JSON properties are ignored, so extra fields from the server do not make parsing
		// fail.
		mapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		PushMessage pushMessage = null;
		try {
			// Every Jackson failure is printed and leaves pushMessage null, which is the only
			// error signal callers get.
			pushMessage = (PushMessage) mapper.readValue(jsonString, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pushMessage;
	}
}
