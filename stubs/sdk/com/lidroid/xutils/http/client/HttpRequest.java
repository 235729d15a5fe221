// Stand-in for xUtils 2's HttpRequest: one Apache request class for every method, a body allowed.
package com.lidroid.xutils.http.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

	/**
	 * Only four methods; xUtils's enum also has HEAD, OPTIONS, TRACE and others.
	 */
	public enum HttpMethod { GET, POST, PUT, DELETE }

	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return method.name();
	}
}
