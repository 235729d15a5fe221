// Stand-in for xUtils 2's DefaultBitmapLoadCallBack: shows the loaded bitmap in the ImageView;
// BitmapUtils calls it on the main thread.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends ImageView> {

	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		container.setImageBitmap(bitmap);
	}

	/** Progress is not reported by this stand-in. */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}
}
