// Stand-in for xUtils 2's HttpUtils: asynchronous requests over Apache's DefaultHttpClient with
// its cookie store; the JVM proxy setting http.proxyHost routes every request (https too, sent as plain http).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {

	private final DefaultHttpClient client = new DefaultHttpClient();

	public HttpClient getHttpClient() {
		return client;
	}

	public void configCookieStore(CookieStore cookieStore) {
		client.setCookieStore(cookieStore);
	}

	/** This stand-in keeps no response cache, so there is nothing to expire. */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/** The body (a file, maybe) is read on the worker. */
	public <T> HttpHandler<T> send(final HttpMethod method, String url, final RequestParams params,
			RequestCallBack<T> callBack) {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
			// the proxy speaks plain http
			if (url.startsWith("https:")) {
				url = "http" + url.substring(5);
			}
		}
		final String target = url;
		return new HttpHandler<T>(client, () -> {
			HttpRequest request = new HttpRequest(method, target);
			if (params != null) {
				request.setEntity(params.getEntity());
			}
			return request;
		}, callBack);
	}
}
