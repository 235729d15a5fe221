/*
 * Full-screen viewer for one image picked from the intent's list. A path starting with http loads
 * through the shared BitmapUtils cache; any other path is read as a local file and scaled down to
 * the screen size.
 */
package com.melnovik.chat.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dranolia.chat.widget.MyPhotoView;
import com.easemob.applib.utils.BitmapHelp;
import com.easemob.applib.utils.ImageUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * 全屏查看图片: "images"里的第"position"张, 网络地址或本地文件
 */
public class ImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final MyPhotoView photoView = new MyPhotoView(this);
		photoView.setBackgroundColor(Color.BLACK);
		setContentView(photoView);

		String[] images = getIntent().getStringArrayExtra("images");
		// position defaults to 0 and must be a valid index into images.
		String path = images[getIntent().getIntExtra("position", 0)];
		// The prefix test also matches https addresses.
		if (path.startsWith("http")) {
			BitmapHelp.getBitmapUtils(this).display(photoView, path,
					new DefaultBitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							// The loaded bitmap is passed to setImage in this callback, rather
							// than left to BitmapUtils to draw into the view.
							photoView.setImage(bitmap);
						}
					});
		} else {
			// 本地图片按屏幕大小采样读取
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// E.g. a 4000x3000 file on a 1080x1920 screen is sampled by 4 and decodes at 1000x750.
			photoView.setImage(ImageUtils.compressImageFromFile(path, dm.widthPixels, dm.heightPixels));
		}
	}
}
