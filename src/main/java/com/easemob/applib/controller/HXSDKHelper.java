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

	private static HXSDKHelper me = null;

	protected Context appContext = null;

	protected HXSDKModel hxModel = null;

	protected HXNotifier notifier = null;

	protected EMConnectionListener connectionListener = null;

	protected String hxId = null;

	protected String password = null;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 在Application的onCreate里调用, context为应用的context; 不在应用主进程时不初始化, 返回false
	 */
	public synchronized boolean init(Context context) {
		appContext = context;
		hxModel = createModel();
		// 推送等组件跑在别的进程里时也会创建Application, 那里不初始化
		if (!hxModel.getAppProcessName().equals(getProcessName())) {
			return false;
		}
		notifier = createNotifier();
		notifier.init(appContext);
		notifier.setNotificationInfoProvider(getNotificationListener());
		initHXOptions();
		initListener();
		return true;
	}

	private String getProcessName() {
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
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
		if (hxId == null) {
			hxId = hxModel.getHXId();
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		if (hxModel.saveHXId(hxId)) {
			this.hxId = hxId;
		}
	}

	public String getPassword() {
		if (password == null) {
			password = hxModel.getPwd();
		}
		return password;
	}

	public void setPassword(String password) {
		if (hxModel.savePassword(password)) {
			this.password = password;
		}
	}

	/**
	 * 账号和密码都保存过即为已登录
	 */
	public boolean isLogined() {
		return getHXId() != null && getPassword() != null;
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
		connectionListener = new EMConnectionListener() {

			@Override
			public void onDisconnected(int error) {
				if (error == EMError.USER_REMOVED) {
					onCurrentAccountRemoved();
				} else if (error == EMError.CONNECTION_CONFLICT) {
					onConnectionConflict();
				}
			}

			@Override
			public void onConnected() {
			}
		};
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	protected abstract void onConnectionConflict();

	protected abstract void onCurrentAccountRemoved();
}
