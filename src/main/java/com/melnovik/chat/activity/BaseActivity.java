/*
 * Base for the app's screens: it registers the activity with DemoHXSDKHelper while it is resumed
 * and removes it on pause, and it gives layouts a back handler that finishes.
 */
package com.melnovik.chat.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dranolia.chat.DemoHXSDKHelper;
import com.easemob.applib.controller.HXSDKHelper;

/**
 * 所有页面的基类: 前台时登记在DemoHXSDKHelper里, 以便聊天消息区分前台和后台
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		// Registration comes after super.onResume and removal before super.onPause, so together
		// they bracket exactly the resumed period.
		super.onResume();
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).pushActivity(this);
	}

	@Override
	protected void onPause() {
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).popActivity(this);
		super.onPause();
	}

	/**
	 * 标题栏返回按钮(android:onClick="back")
	 */
	public void back(View view) {
		finish();
	}
}
