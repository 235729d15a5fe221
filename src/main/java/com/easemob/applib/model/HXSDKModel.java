/*
 * App-level settings the chat SDK layer reads: roster use, debug mode, the process to initialise
 * in, and the saved chat account and password.
 */
package com.easemob.applib.model;

/**
 * 环信SDK的应用层配置: 是否用环信好友体系、调试模式、进程名, 以及保存的聊天账号和密码
 */
public abstract class HXSDKModel {

	public abstract boolean getUseHXRoster();

	public abstract boolean isDebugMode();

	/**
	 * 只在这个进程里初始化SDK
	 */
	public abstract String getAppProcessName();

	public abstract void saveHXId(String hxId);

	public abstract String getHXId();

	public abstract void savePassword(String pwd);

	/**
	 * Expected to return whatever savePassword last stored, or null if nothing was stored.
	 */
	public abstract String getPwd();
}
