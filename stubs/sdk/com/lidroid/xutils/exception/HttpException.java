// Stand-in for xUtils 2's HttpException: an HTTP request failed (I/O error or status >= 300).
package com.lidroid.xutils.exception;

/**
 * No status code is kept here; xUtils's HttpException also carries one, read by
 * getExceptionCode().
 */
public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
