// Stand-in for the WeChat SDK's IWXAPI (made by WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only two of the SDK's methods; handleIntent and isWXAppInstalled, among others, are absent.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands a request to WeChat; false when it is not sent. */
	boolean sendReq(BaseReq req);
}
