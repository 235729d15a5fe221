/*
 * Opens ImageActivity with an image list and a start index, under the extra keys that
 * ImageActivity reads.
 */
package com.easemob.applib.utils;

import android.content.Context;
import android.content.Intent;

import com.melnovik.chat.activity.ImageActivity;

public class UIHelper {

	/**
	 * 全屏查看图片, index为当前显示的那张
	 */
	public static void showImagePreview(Context context, int index, String[] imageUrls) {
		Intent intent = new Intent(context, ImageActivity.class);
		// The keys "position" and "images" must match what ImageActivity.onCreate reads.
		intent.putExtra("position", index);
		intent.putExtra("images", imageUrls);
		context.startActivity(intent);
	}
}
