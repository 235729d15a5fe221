/*
 * Builds a slash-separated user-agent string from a fixed client tag, the app's version name and
 * code joined by an underscore, the Android release, the device model and the app id read from the
 * application object.
 */
package com.dranolia.chat.fragment;

import android.os.Build;

import com.dranolia.chat.MytApplication;

/**
 * 
 * 获取UserAgent辅助类
 * 
 * 
 */
public class ApiClientHelper {
	/**
	 * 
	 * @param appContext
	 * @return
	 */
	public static String getUserAgent(MytApplication appContext) {
		StringBuilder ua = new StringBuilder();
		ua.append("service.clinicapp.example");// 客户端标识
		ua.append('/'
				+ appContext.getPackageInfo().versionName
				+ '_'
				+ appContext.getPackageInfo().versionCode);// 版本号
		ua.append("/Android");// 平台
		ua.append("/" + Build.VERSION.RELEASE);// 操作系统版本
		ua.append("/" + Build.MODEL); // 手机型号
		ua.append("/" + appContext.getAppId());// 客户端唯一标识
		return ua.toString();
	}
}
