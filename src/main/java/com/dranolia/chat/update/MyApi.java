/*
 * Asks the update endpoint whether a newer build of the running app exists.
 */
package com.dranolia.chat.update;

import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.MytApplication;

public class MyApi {



	/**
	 * 检查新版本
	 */
	public static void checkUpdate(
			HttpRequestCallback<?> handler) {
		

	    // For version code 12 and package p, this sends a GET to the base URL plus ?code=12&pkg=p,
	    // and the response goes to handler.
	    int curVersionCode=TDevice.getVersionCode(MytApplication.getInstance().getPackageName());
		String url = Constant.getUpdateActionUrl() + "?code=" + curVersionCode + "&pkg="
				+ MytApplication.getInstance().getPackageName();
		Utils.RequestMethod(url, HttpRequest.HttpMethod.GET, handler);
	}

	 
}
