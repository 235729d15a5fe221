/*
 * Creates one ConnectionManager when the service starts and returns that manager's binder from
 * onBind. On destroy it clears the manager and nulls the shared static field, so other code can
 * read the field only while the service is alive.
 */
package com.quarilix.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dranolia.chat.manager.ConnectionManager;

/**
 * 后台连接服务: 持有ConnectionManager(推送广播接收器和客户端回调列表),
 * 绑定时交出IConnectService的Binder
 */
public class ConnectionService extends Service {

	/**
	 * PushMessageReceiver reaches the registered clients through this field.
	 */
	public static ConnectionManager mConnectionManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mConnectionManager = new ConnectionManager(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mConnectionManager.onBind();
	}

	@Override
	public void onDestroy() {
		mConnectionManager.clear();
		mConnectionManager = null;
		super.onDestroy();
	}
}
