/*
 * Adapts the chat SDK helper base class to this app. It registers a listener for new chat and
 * pass-through command messages, and builds notification text and tap intents that resolve the
 * sender's nick from cached doctors and waiters. It also filters out notifications for silent or
 * disabled conversations. A list of pushed activities decides whether the listener forwards a new
 * message to the notifier. The contact, doctor and waiter maps are loaded lazily from
 * DemoHXSDKModel. Logout ends any call first, then drops the contact cache and closes the model
 * database.
 */
package com.dranolia.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.DoctorInfo;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.applib.model.Patient;
import com.easemob.applib.model.Waiter;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.dranolia.chat.domain.User;
import com.dranolia.chat.utils.CommonUtils;
import com.melnovik.chat.R;
import com.melnovik.chat.activity.ChatActivity;
import com.melnovik.chat.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Demo UI HX SDK helper class which subclass HXSDKHelper
 * 
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private static final String TAG = "DemoHXSDKHelper";

	/**
	 * contact list in cache
	 */
	private Map<Patient, User> contactList;

	/**
	 * Each map is loaded once by its getter and kept until a setter replaces it; clearDoctorList
	 * empties the doctor map in place instead.
	 */
	private Map<DoctorInfo, DoctorInfo> doctorList;

	private Map<Waiter, Waiter> waiterList;

	// 事件监听
	protected EMEventListener eventListener = null;

	/**
	 * Created and registered on the application context at the first command message and never
	 * replaced, so one receiver serves every later command toast.
	 */
	private BroadcastReceiver cmdToastReceiver = null;

	private List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Inserts at index 0 only when the activity is absent, so each activity appears at most once
	 * and a repeated push keeps its old position.
	 */
	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	/**
	 * Removing an activity that was never pushed does nothing. An activity that is never popped
	 * keeps the list non-empty, which stops the listener from notifying.
	 */
	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	@Override
	protected void initHXOptions() {
		super.initHXOptions();
	}

	@Override
	protected void initListener() {
		super.initListener();
		IntentFilter callFilter = new IntentFilter(EMChatManager
				.getInstance().getIncomingCallBroadcastAction());
		// Runs after the base setup; each call creates and registers a fresh listener object.
		initEventListener();
	}
	
	protected void initEventListener() {
		eventListener = new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				EMMessage message = null;
				switch (event.getEvent()) {
				case EventNewMessage:
					message = (EMMessage) event.getData();
					EMLog.d(TAG,
							"receive the event : " + event.getEvent() + ",id : "
									+ message.getMsgId());
					// 应用在后台，不需要刷新UI,通知栏提示新消息
					if (activityList.size() <= 0) {
						HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
					}
					break;
				// 透传消息监听
				case EventNewCMDMessage:
					message = (EMMessage) event.getData();
					EMLog.d(TAG,
							"receive the event : " + event.getEvent() + ",id : "
									+ message.getMsgId());
					EMLog.d(TAG, "收到透传消息");
					// 获取消息body
					CmdMessageBody cmdMsgBody = (CmdMessageBody) message
							.getBody();
					// The action text is appended directly to the localised prefix. For example,
					// an action of refresh yields the prefix followed by refresh, with no
					// separator between them.
					final String action = cmdMsgBody.action;// 获取自定义action

					EMLog.d(TAG, String.format("透传消息：action:%s,message:%s",
							action, message.toString()));
					final String str = appContext
							.getString(R.string.receive_the_passthrough);

					final String CMD_TOAST_BROADCAST = "easemob.demo.cmd.toast";
					IntentFilter cmdFilter = new IntentFilter(
							CMD_TOAST_BROADCAST);
					// 注册透传消息广播 （只在第一条透传消息时注册一次）
					if (cmdToastReceiver == null) {
						cmdToastReceiver = new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								Toast.makeText(appContext,
										intent.getStringExtra("cmd_value"),
										Toast.LENGTH_SHORT).show();
							}
						};
						appContext.registerReceiver(cmdToastReceiver, cmdFilter);
					}
					// 创建广播发送透传消息监听
					Intent broadCastIntent = new Intent(CMD_TOAST_BROADCAST);
					broadCastIntent.putExtra("cmd_value", str + action);
					// Delivered to the receiver registered above, which shows cmd_value as a short
					// toast.
					appContext.sendBroadcast(broadCastIntent, null);
					break;
				default:
					break;
				}

			}
		};
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	@Override
	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		// 可以覆盖默认的设置
		return new HXNotifier.HXNotificationInfoProvider() {

			@Override
			public String getTitle(EMMessage message) {
				return null;// 修改标题
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				return 0;// 设置小图标，这里为默认
			}

			@Override
			public String getDisplayedText(EMMessage message) {
				String ticker = CommonUtils.getMessageDigest(message,
						appContext);
				if (message.getType() == EMMessage.Type.TXT) {
					// Any bracketed run of two or three characters becomes [表情]. For example,
					// [ok]hi becomes [表情]hi, while [abcd] stays as it is because it holds four
					// characters.
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				}

				// Doctors go into the lookup list before waiters, so when a doctor and a waiter
				// share a user name, the doctor's nick wins.
				List<DoctorInfo> cache = new ArrayList<DoctorInfo>();
				Map<DoctorInfo, DoctorInfo> docList = MytApplication
						.getInstance().getDoctorList();
				Map<Waiter, Waiter> wList = MytApplication.getInstance()
						.getWaiterList();
				Iterator it = docList.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<DoctorInfo, DoctorInfo> entry = (Map.Entry<DoctorInfo, DoctorInfo>) it
							.next();
					DoctorInfo doctor = entry.getValue();
					cache.add(doctor);
				}
				Iterator its = wList.entrySet().iterator();
				while (its.hasNext()) {
					Map.Entry<Waiter, Waiter> entry = (Map.Entry<Waiter, Waiter>) its
							.next();
					// Each waiter is wrapped as a DoctorInfo, with its login name as user name,
					// its user name as nick, its id as text and a type of 2, so both kinds can be
					// searched the same way.
					DoctorInfo doctorInfo = new DoctorInfo();
					Waiter waiter = entry.getValue();
					doctorInfo.setUserName(waiter.getLoginName());
					doctorInfo.setNick(waiter.getUserName());
					doctorInfo.setUserId(String.valueOf(waiter.getWaiterId()));
					doctorInfo.setType(2);
					cache.add(doctorInfo);
				}

				String nick = null;
				for (int i = 0; i < cache.size(); i++) {
					if (cache.get(i).getUserName().equals(message.getFrom())) {
						nick = cache.get(i).getNick();
						break;
					}
				}

				// For an unknown sender only the sender id is shown and the digest is dropped;
				// otherwise the text is nick, a colon, then the digest.
				if (nick == null) {
					return message.getFrom();
				}

				return nick + ": " + ticker;
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum,
					int messageNum) {
				return null;
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
				// 设置点击通知栏跳转事件
				Intent intent = new Intent(appContext, ChatActivity.class);
				EMMessage.ChatType chatType = message.getChatType();
				// Only single chats look up a nick. Every other chat type falls into the group
				// branch and passes the recipient id as groupId.
				if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
					List<DoctorInfo> cache = new ArrayList<DoctorInfo>();
					Map<DoctorInfo, DoctorInfo> docList = MytApplication
							.getInstance().getDoctorList();
					Map<Waiter, Waiter> wList = MytApplication.getInstance()
							.getWaiterList();
					Iterator it = docList.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<DoctorInfo, DoctorInfo> entry = (Map.Entry<DoctorInfo, DoctorInfo>) it
								.next();
						DoctorInfo doctor = entry.getValue();
						cache.add(doctor);
					}
					Iterator its = wList.entrySet().iterator();
					while (its.hasNext()) {
						Map.Entry<Waiter, Waiter> entry = (Map.Entry<Waiter, Waiter>) its
								.next();
						DoctorInfo doctorInfo = new DoctorInfo();
						Waiter waiter = entry.getValue();
						doctorInfo.setUserName(waiter.getLoginName());
						doctorInfo.setNick(waiter.getUserName());
						doctorInfo.setUserId(String.valueOf(waiter.getWaiterId()));
						doctorInfo.setType(2);
						cache.add(doctorInfo);
					}
					String nick = null;
					for (int i = 0; i < cache.size(); i++) {
						if (cache.get(i).getUserName()
								.equals(message.getFrom())) {
							nick = cache.get(i).getNick();
							break;
						}
					}
					intent.putExtra("userId", message.getFrom());
					// The nick is null when the sender is in neither cached map.
					intent.putExtra("nick", nick);
					intent.putExtra("chatType", 1);
				} else { // 群聊信息
							// message.getTo()为群聊id
					intent.putExtra("groupId", message.getTo());
					intent.putExtra("chatType", 2);
				}

				return intent;
			}
		};

	}

	@Override
	protected void onConnectionConflict() {
		Intent intent = new Intent(appContext, MainActivity.class);
		// Starting an activity from the application context rather than from an activity requires
		// FLAG_ACTIVITY_NEW_TASK on Android.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("conflict", true);
		appContext.startActivity(intent);
	}

	@Override
	protected void onCurrentAccountRemoved() {
		Intent intent = new Intent(appContext, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Constant.ACCOUNT_REMOVED, true);
		appContext.startActivity(intent);
	}

	@Override
	protected HXSDKModel createModel() {
		// getModel and the notifier both cast hxModel to DemoHXSDKModel, which holds because this
		// factory supplies that type.
		return new DemoHXSDKModel(appContext);
	}

	@Override
	public HXNotifier createNotifier() {
		return new HXNotifier() {

			@Override
			public synchronized void onNewMsg(final EMMessage message) {
				// Silent messages leave before the disabled-list check, the notification and the
				// tone.
				if (EMChatManager.getInstance().isSlientMessage(message)) {
					return;
				}

				String username = null;
				// 单聊消息
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					username = message.getFrom();
				}
				// 群聊消息
				else {
					// For group messages the recipient id is the group id, which is the value
					// checked against the disabled-group list.
					username = message.getTo();
				}

				List<String> ignoreGroupIdList = null;
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					ignoreGroupIdList = ((DemoHXSDKModel) hxModel)
							.getDisabledIds();
				} else {
					ignoreGroupIdList = ((DemoHXSDKModel) hxModel)
							.getDisabledGroups();
				}

				// 如果是设置了不提醒只显示数目的群组(这个是return的意思)
				if (ignoreGroupIdList != null
						&& ignoreGroupIdList.contains(username)) {
					// An early return here also skips the vibration and tone below.
					return;
				}

				// 判断app是否在后台
				if (!EasyUtils.isAppRunningForeground(appContext)) {
					EMLog.d(TAG, "app is running in backgroud");
					sendNotification(message, false);
				} else {
					sendNotification(message, true);

				}

				viberateAndPlayTone(message);
			}
		};
	}

	@Override
	public DemoHXSDKModel getModel() {
		return (DemoHXSDKModel) hxModel;
	}

	/**
	 * get contact list
	 * 
	 * @return
	 */
	public Map<Patient, User> getContactList() {
		// Loads from the model only when a chat id exists and nothing is cached. Once loaded, the
		// same map is returned until it is replaced. With no id, it returns whatever is cached,
		// which may be null.
		if (getHXId() != null && contactList == null) {
			contactList = getModel().getContactList();
		}

		return contactList;
	}

	public Map<DoctorInfo, DoctorInfo> getDoctorList() {
		if (getHXId() != null && doctorList == null) {
			doctorList = getModel().getDoctorList();
		}
		return doctorList;
	}

	/**
	 * 清除联系人列表
	 */
	public void clearDoctorList() {
		// Empties the existing map in place, so getDoctorList keeps returning this empty map
		// instead of reloading from the model.
		if (doctorList != null) {
			doctorList.clear();
		}
	}

	public Map<Waiter, Waiter> getWaiterList() {
		if (getHXId() != null && waiterList == null) {
			waiterList = getModel().getWaiterList();
		}
		return waiterList;
	}

	/**
	 * set contact list
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<Patient, User> contactList) {
		// Passing null makes the next getContactList reload from the model, provided a chat id
		// exists.
		this.contactList = contactList;
	}

	public void setDoctorList(Map<DoctorInfo, DoctorInfo> dtList) {
		doctorList = dtList;
	}

	public void setWaiterList(Map<Waiter, Waiter> waList) {
		waiterList = waList;
	}

	@Override
	public void logout(final EMCallBack callback) {
		// The call is ended before the SDK logout starts. endCall catches any exception, so the
		// logout goes ahead even if ending the call fails.
		endCall();
		super.logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// The cache is reset and the database closed before the caller's onSuccess runs.
				// Each forward checks for null, so a caller may pass no callback.
				setContactList(null);
				getModel().closeDB();

				if (callback != null) {
					callback.onSuccess();
				}

			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

		});

		
	}

	void endCall() {
		try {
			// 结束通话
			EMChatManager.getInstance().endCall();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
