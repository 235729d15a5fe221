package com.dranolia.chat;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.easemob.EMCallBack;
import com.easemob.applib.model.DoctorInfo;
import com.easemob.applib.model.Waiter;
import com.igexin.sdk.PushManager;

import java.util.Map;
import java.util.UUID;

/**
 * The application: starts the chat helper and the push SDK, and keeps the login state in the
 * "config" prefs (keys "token", "id", "longinState", as LoginActivity writes them).
 */
public class MytApplication extends Application {
	/**
	 * All login state sits in this private prefs file; logout rewrites only "longinState", so
	 * "token" and "id" stay stored after it.
	 */
	private static final String PREFS = "config";
	private static final String KEY_APP_ID = "appId";

	private static MytApplication instance;

	/** 当前用户nickname */
	public static String currentUserNick = "";

	private DemoHXSDKHelper hxSDKHelper;

	/** Set when the update check has been started. */
	private boolean checkStatu;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code run from the init calls below can already reach the application
		// through getInstance.
		instance = this;
		hxSDKHelper = new DemoHXSDKHelper();
		hxSDKHelper.init(this);
		PushManager.getInstance().initialize(this);
	}

	public static MytApplication getInstance() {
		return instance;
	}

	private SharedPreferences getConfig() {
		return getSharedPreferences(PREFS, MODE_PRIVATE);
	}

	public long getPatientId() {
		// 0 means no patient id has been saved yet.
		return getConfig().getLong("id", 0);
	}

	public void setPatientId(long id) {
		// commit() writes to disk before returning, so the id survives a process kill right after.
		getConfig().edit().putLong("id", id).commit();
	}

	public String getToken() {
		// Gives an empty string, never null, when no token has been saved.
		return getConfig().getString("token", "");
	}

	public void setToken(String token) {
		getConfig().edit().putString("token", token).commit();
	}

	/** 获取当前登陆的聊天账号 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/** 聊天账号的密码, kept by the chat helper */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void setCheckStatu(boolean checkStatu) {
		this.checkStatu = checkStatu;
	}

	/** 退出登录: the chat account logs out and the app forgets it is logged in. */
	public void logout(EMCallBack emCallBack) {
		// The flag is cleared before the chat logout starts, so the app counts as logged out even
		// if that logout fails.
		getConfig().edit().putBoolean("longinState", false).commit();
		hxSDKHelper.logout(emCallBack);
	}

	public Map<DoctorInfo, DoctorInfo> getDoctorList() {
		return hxSDKHelper.getDoctorList();
	}

	public Map<Waiter, Waiter> getWaiterList() {
		return hxSDKHelper.getWaiterList();
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get no exception; an empty PackageInfo has a null versionName and
			// versionCode 0.
			return new PackageInfo();
		}
	}

	/** A random id made on first use and kept for this install. */
	public String getAppId() {
		String appId = getConfig().getString(KEY_APP_ID, null);
		// Null only on the first call for this install; every later call returns the stored id.
		if (appId == null) {
			appId = UUID.randomUUID().toString();
			getConfig().edit().putString(KEY_APP_ID, appId).commit();
		}
		return appId;
	}
}
