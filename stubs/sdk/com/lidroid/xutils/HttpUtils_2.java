// Stand-in for xUtils 2's HttpUtils: asynchronous requests over Apache's DefaultHttpClient with
// its cookie store; the JVM proxy properties route every request (https too, sent as plain http).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils_2 {

	private final DefaultHttpClient client = new DefaultHttpClient();
	// No response cache here: the expiry is only kept.
	private long currentCacheExpiry;

	public HttpClient getHttpClient() {
		return client;
	}

	public void configCookieStore(CookieStore cookieStore) {
		client.setCookieStore(cookieStore);
	}

	public void configCurrentHttpCacheExpiry(long expiry) {
		currentCacheExpiry = expiry;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/** The request is built on the worker, so a bad URL or a missing file ends in onFailure. */
	public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
			RequestCallBack<T> callBack) {
		return new HttpHandler<T>(client, () -> {
			String proxyHost = proxyFor(url);
			if (proxyHost != null) {
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
			} else {
				client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			}
			HttpRequest request = new HttpRequest(method, viaProxy(url));
			if (params != null) {
				request.setEntity(params.getEntity());
			}
			return request;
		}, callBack);
	}

	/** The http.proxyHost that applies to url, or null (none set, or a local host). */
	static String proxyFor(String url) {
		String proxyHost = System.getProperty("http.proxyHost");
		String host = URI.create(url).getHost();
		boolean local = "127.0.0.1".equals(host) || "localhost".equals(host);
		return proxyHost == null || proxyHost.isEmpty() || local ? null : proxyHost;
	}

	/** url as sent: https becomes http when a proxy takes it, the proxy speaking plain http. */
	static String viaProxy(String url) {
		return url.startsWith("https:") && proxyFor(url) != null ? "http" + url.substring(5) : url;
	}
}
