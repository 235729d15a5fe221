package com.dranolia.chat.update;

import android.content.pm.PackageManager;

import com.dranolia.chat.MytApplication;

/**
 * 设备及安装包信息
 */
public class TDevice {

	/** Version code of an installed package, -1 when it is not installed. */
	public static int getVersionCode(String packageName) {
		try {
			// Flags 0: only versionCode is read, so no extra package data is fetched.
			return MytApplication.getInstance().getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
