// Stand-in for xUtils 2's BitmapUtils: shows the loading image, loads the bitmap of an http URL (through
// the JVM proxy) on a worker thread and hands it to the callback on the main thread, or shows the failed
// image. No caches.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingDrawable = context.getResources().getDrawable(resId);
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedDrawable = context.getResources().getDrawable(resId);
	}

	public void configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public void display(final ImageView container, final String uri, final DefaultBitmapLoadCallBack<ImageView> callBack) {
		container.setImageDrawable(loadingDrawable);
		final Handler main = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(() -> {
			final Bitmap bitmap = load(uri);
			main.post(() -> {
				if (bitmap != null) {
					callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
				} else {
					container.setImageDrawable(loadFailedDrawable);
				}
			});
		}, "BitmapUtils");
		worker.setDaemon(true);
		worker.start();
	}

	private Bitmap load(String uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		// Only URLs load here: a plain file path fails as a malformed URL and shows the failed
		// image, whereas xUtils also reads local files and assets.
		try (InputStream in = new URL(uri).openStream()) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		}
	}
}
