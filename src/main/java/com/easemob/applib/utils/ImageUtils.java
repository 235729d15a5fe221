/*
 * Decodes an image file, shrunk by a power-of-two sample size, so that it fits within the given
 * bounds.
 */
package com.easemob.applib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	/**
	 * 按采样率缩小读取图片文件, 使宽高不超过maxWidth x maxHeight
	 */
	public static Bitmap compressImageFromFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight; it allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The size doubles until both sides fit; e.g. 4000x3000 into 1080x1920: 4000/2=2000 is
		// still too wide, 4000/4=1000 fits, so sampleSize is 4.
		while (options.outWidth / sampleSize > maxWidth
				|| options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
