// Stand-in for xUtils 2's BitmapUtils: shows the loading image, loads the bitmap (http(s) URL over
// HttpURLConnection, through the JVM proxy like HttpUtils_2, or a local file) on a worker thread and
// hands it to the callback on the main thread. No caches.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	// The last uri asked for each view: a late result for an earlier uri is dropped.
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public void configDefaultLoadingImage(int resId) {
		config.setLoadingDrawable(context.getResources().getDrawable(resId));
	}

	public void configDefaultLoadFailedImage(int resId) {
		config.setLoadFailedDrawable(context.getResources().getDrawable(resId));
	}

	public void configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
		config.setBitmapConfig(bitmapConfig);
	}

	public void display(ImageView container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<ImageView>());
	}

	public void display(final ImageView container, final String uri, final DefaultBitmapLoadCallBack<ImageView> callBack) {
		pending.remove(container);
		if (uri == null || uri.isEmpty()) {
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		container.setImageDrawable(config.getLoadingDrawable());
		pending.put(container, uri);
		final Handler main = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(() -> {
			final Bitmap bitmap = load(uri);
			main.post(() -> {
				if (!uri.equals(pending.get(container))) {
					return;
				}
				pending.remove(container);
				if (bitmap != null) {
					callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
				} else {
					callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
				}
			});
		}, "BitmapUtils");
		worker.setDaemon(true);
		worker.start();
	}

	private Bitmap load(String uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config.getBitmapConfig();
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri, options);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpUtils_2.viaProxy(uri)).openConnection();
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
