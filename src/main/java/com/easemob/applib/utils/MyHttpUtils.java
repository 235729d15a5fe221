/*
 * Sends HTTP requests through the xUtils HttpUtils client and forwards the client's lifecycle
 * events to a HttpRequestCallback. Before each request it attaches a "token" cookie, taken from
 * the application singleton, for the target host. setCookie runs before send so the cookie store
 * is already configured when the request goes out. The store is also kept in the static
 * MyCookieStore.cookieStore, so each request replaces that shared value with its own client's
 * store.
 */
package com.easemob.applib.utils;

import com.easemob.applib.model.MyCookieStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.MytApplication;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.impl.client.DefaultHttpClient;

public class MyHttpUtils {
	
    /**
     * Each call makes a fresh HttpUtils and sends asynchronously; results arrive through the
     * given callback, whose onCancelled and onException are not called from here.
     */
    public static <T>HttpHandler<String> request(String path,RequestParams params,HttpRequest.HttpMethod httpMethod,final HttpRequestCallback<String> mHttpRequestCallback) {

        HttpUtils http = new HttpUtils();    
        // A zero expiry keeps this request from being answered out of the client's response cache.
        http.configCurrentHttpCacheExpiry(0L);
      
        setCookie(http, path);
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
        	@Override
            public void onStart() {
                mHttpRequestCallback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                mHttpRequestCallback.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mHttpRequestCallback.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mHttpRequestCallback.onFailure(error,msg);
            }
        }; 
        
        // Without params, only the method and URL are sent. Otherwise the params supply the extra
        // query or body data.
        if(params==null){
        return  http.send(httpMethod,
        		path,
                requestCallBack);
        }else{
         return  http.send(httpMethod,
                 path,
                 params,
                 requestCallBack);
        }
    }
    
    private static void setCookie(HttpUtils http,String path){
		// The cast relies on HttpUtils using a DefaultHttpClient; its cookie store becomes the
		// shared MyCookieStore.cookieStore.
		DefaultHttpClient dh = (DefaultHttpClient) http.getHttpClient();
		MyCookieStore.cookieStore = dh.getCookieStore();
		org.apache.http.impl.cookie.BasicClientCookie basicClientCookie = new org.apache.http.impl.cookie.BasicClientCookie(
				"token", MytApplication.getInstance().getToken());
	
		basicClientCookie.setPath("/");
		// If the URL is malformed, the exception is swallowed and host stays null, so the cookie's
		// domain is set to null.
		String host = null;
		try {
			URL url = new URL(path);
			host = url.getHost();
		} catch (MalformedURLException e) {
		}
		basicClientCookie.setDomain(host);
		// Adds the cookie to the client's own store, then configCookieStore attaches that store to
		// the HttpUtils instance explicitly.
		MyCookieStore.cookieStore.addCookie(basicClientCookie);
		http.configCookieStore(MyCookieStore.cookieStore);       
	}
}
