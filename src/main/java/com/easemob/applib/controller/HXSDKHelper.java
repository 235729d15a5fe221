/*
 * Base helper around the chat SDK. The constructor records the instance as the static singleton.
 * init builds the model, then builds the notifier, SDK options and connection listener only in the
 * app's main process. Subclasses supply the model, the notifier, the notification provider and the
 * reactions to a connection conflict or a removed account. Account name and password go through
 * the model, and logout clears the password before asking the chat manager to log out.
 */
package com.easemob.applib.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;

/**
 * 环信SDK的应用层助手: 只有一个实例(由Application创建), 管理聊天账号、新消息提醒和连接状态
 */
public abstract class HXSDKHelper {

	private static final String TAG = "HXSDKHelper";

	/**
	 * Set by the most recent constructor call; null until a subclass is created.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;

	protected HXSDKModel hxModel = null;

	protected HXNotifier notifier = null;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 在Application的onCreate里调用, context为应用的context; 不在应用主进程时不初始化
	 */
	public void init(Context context) {
		appContext = context;
		// The model is created before the process check, so getHXId works in every process, while
		// the notifier stays null outside the main one.
		hxModel = createModel();
		// 推送等组件跑在别的进程里时也会创建Application, 那里不初始化
		if (!hxModel.getAppProcessName().equals(getProcessName())) {
			return;
		}
		notifier = createNotifier();
		notifier.init(appContext, getNotificationListener());
		initHXOptions();
		initListener();
	}

	private String getProcessName() {
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds this process's name by matching its pid; no match yields null.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == Process.myPid()) {
				return info.processName;
			}
		}
		return null;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public String getHXId() {
		return hxModel.getHXId();
	}

	public void setHXId(String hxId) {
		hxModel.saveHXId(hxId);
	}

	public void setPassword(String password) {
		hxModel.savePassword(password);
	}

	/**
	 * 账号和密码都保存过即为已登录
	 */
	public boolean isLogined() {
		return getHXId() != null && hxModel.getPwd() != null;
	}

	/**
	 * 退出聊天账号; 账号保留(登录页用它填用户名), 密码清除
	 */
	public void logout(EMCallBack callback) {
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}

	protected abstract HXSDKModel createModel();

	protected abstract HXNotifier createNotifier();

	protected abstract HXNotifier.HXNotificationInfoProvider getNotificationListener();

	protected void initHXOptions() {
		EMLog.d(TAG, "init HuanXin Options");
	}

	/**
	 * 监听聊天连接: 账号在别处登录或被删除时通知子类
	 */
	protected void initListener() {
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {

			@Override
			public void onDisconnected(int error) {
				// Other disconnect codes are ignored here.
				if (error == EMError.USER_REMOVED) {
					onCurrentAccountRemoved();
				} else if (error == EMError.CONNECTION_CONFLICT) {
					onConnectionConflict();
				}
			}

			@Override
			public void onConnected() {
			}
		});
	}

	protected abstract void onConnectionConflict();

	protected abstract void onCurrentAccountRemoved();
}
