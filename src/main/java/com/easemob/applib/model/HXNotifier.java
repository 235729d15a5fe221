/*
 * Base class for new-message alerts. init must run first to store the context, notification
 * service and content provider. Subclasses decide in onNewMsg whether to call sendNotification,
 * viberateAndPlayTone or both. sendNotification builds one status-bar notification from the
 * provider's text, filling in defaults, and keeps running message and sender counts that it feeds
 * back to the provider.
 */
package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

import java.util.HashSet;

/**
 * 新消息提醒: 后台时发通知栏通知, 并震动和响提示音
 */
public abstract class HXNotifier {

	/**
	 * One fixed id serves both as the notification id and as the PendingIntent request code, so
	 * each new alert replaces the previous one instead of stacking.
	 */
	private static final int NOTIFY_ID = 341;

	/**
	 * appContext, notificationManager and notificationInfoProvider are all null until init runs.
	 */
	protected Context appContext;
	protected NotificationManager notificationManager;
	protected HXNotificationInfoProvider notificationInfoProvider;

	// 通知栏里累计的消息数和发送人
	protected int notificationNum = 0;
	/**
	 * A set, so repeated messages from one sender count only once; its size is the sender count
	 * passed to getLatestText.
	 */
	protected HashSet<String> fromUsers = new HashSet<String>();

	/**
	 * Must be called before sendNotification or viberateAndPlayTone, because both dereference the
	 * fields set here.
	 */
	public void init(Context context, HXNotificationInfoProvider provider) {
		appContext = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationInfoProvider = provider;
	}

	/**
	 * 收到新消息时由聊天事件调用: 决定是否通知 (子类实现)
	 */
	public abstract void onNewMsg(EMMessage message);

	/**
	 * 应用在前台时只震动和响铃(由调用者做), 不发通知
	 */
	protected void sendNotification(EMMessage message, boolean isForeground) {
		// Returning here also leaves both counters untouched, so messages that arrive while the
		// app is in the foreground are not counted.
		if (isForeground) {
			return;
		}
		// Nothing in this class resets the counters. For example, three background messages from
		// two senders lead to getLatestText(message, 2, 3).
		notificationNum++;
		fromUsers.add(message.getFrom());

		// 提供者没给的(null或0)用默认值: 正文同提示文字, 应用名作标题, 应用图标
		HXNotificationInfoProvider p = notificationInfoProvider;
		String ticker = p.getDisplayedText(message);
		String content = p.getLatestText(message, fromUsers.size(), notificationNum);
		// With no latest text, the body repeats the ticker text.
		if (content == null) {
			content = ticker;
		}
		String title = p.getTitle(message);
		if (title == null) {
			title = appContext.getPackageManager()
					.getApplicationLabel(appContext.getApplicationInfo()).toString();
		}
		int smallIcon = p.getSmallIcon(message);
		// 0 is treated as "no icon", so the provider cannot pick resource id 0.
		if (smallIcon == 0) {
			smallIcon = appContext.getApplicationInfo().icon;
		}
		// FLAG_UPDATE_CURRENT replaces the extras of the existing pending intent with the same
		// request code, so a tap opens the launch intent of the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID,
				p.getLaunchIntent(message), PendingIntent.FLAG_UPDATE_CURRENT);
		// setAutoCancel removes the notification once the user taps it.
		Notification notification = new Notification.Builder(appContext)
				.setSmallIcon(smallIcon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.build();
		notificationManager.notify(NOTIFY_ID, notification);
	}

	/**
	 * 震动一下; 响铃模式下再响通知提示音
	 */
	public void viberateAndPlayTone(EMMessage message) {
		Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 0 ms, vibrates 180 ms, pauses 80 ms, then vibrates 120 ms; -1 means it
		// does not repeat.
		vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		AudioManager audioManager = (AudioManager) appContext
				.getSystemService(Context.AUDIO_SERVICE);
		// In silent or vibrate-only mode the tone is skipped and only the vibration happens.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			Ringtone ringtone = RingtoneManager.getRingtone(appContext,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// getRingtone can return null, for example when no default notification sound can be
			// resolved.
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}

	/**
	 * 通知栏内容的提供者; 正文、标题返回null, 图标返回0时用默认值
	 */
	public interface HXNotificationInfoProvider {

		/**
		 * Used as the ticker text, and as the body whenever getLatestText returns null.
		 */
		String getDisplayedText(EMMessage message);

		/**
		 * fromUsersNum is the count of distinct senders and messageNum the total message count
		 * accumulated by the notifier.
		 */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		/**
		 * Wrapped in the PendingIntent that runs when the notification is tapped.
		 */
		Intent getLaunchIntent(EMMessage message);
	}
}
