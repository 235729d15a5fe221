// Stand-in for xUtils 2's HttpHandler: builds and runs one request on a worker thread and hands
// its outcome to the callback on the main thread; cancel() aborts it and drops later callbacks.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public class HttpHandler<T> {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> callBack;
	private volatile HttpUriRequest request;
	private volatile boolean cancelled;

	public HttpHandler(final HttpClient client, final Callable<HttpUriRequest> request, RequestCallBack<T> callBack) {
		this.callBack = callBack;
		post(callBack::onStart);
		Thread worker = new Thread(() -> run(client, request), "HttpHandler");
		worker.setDaemon(true);
		worker.start();
	}

	@SuppressWarnings("unchecked")
	private void run(HttpClient client, Callable<HttpUriRequest> build) {
		try {
			request = build.call();
			if (cancelled) {
				return;
			}
			HttpResponse response = client.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() >= 300) {
				HttpException e = new HttpException(status.getStatusCode() + " " + status.getReasonPhrase());
				post(() -> callBack.onFailure(e, status.getReasonPhrase()));
				return;
			}
			long length = body.length();
			// The length counts characters of the decoded body, not bytes as xUtils's progress
			// does.
			post(() -> callBack.onLoading(length, length, false));
			post(() -> callBack.onSuccess(new ResponseInfo<T>((T) body)));
		} catch (Exception e) {
			post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
		}
	}

	/** Delivers on the main thread, unless cancelled by then. */
	private void post(final Runnable r) {
		main.post(() -> {
			if (!cancelled) {
				r.run();
			}
		});
	}

	/**
	 * No onCancelled callback follows a cancel here; xUtils calls it.
	 */
	public void cancel() {
		cancelled = true;
		HttpUriRequest r = request;
		if (r != null) {
			r.abort();
		}
	}
}
