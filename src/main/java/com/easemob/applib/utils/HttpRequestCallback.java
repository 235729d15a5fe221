/*
 * Callback contract for an HTTP request's lifecycle: start, progress while loading, cancel,
 * success with the typed response, failure with the library's exception and message, and an
 * exception reported as an integer code.
 */
package com.easemob.applib.utils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public interface HttpRequestCallback<T> {

     public void onStart();

     public void onCancelled();

     public void onLoading(long total, long current, boolean isUploading);

     public void onSuccess(ResponseInfo<T> responseInfo);

     public void onFailure(HttpException error, String msg);

     public void onException(int code);
}
