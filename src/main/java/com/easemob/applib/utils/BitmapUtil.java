/*
 * Saves a Bitmap as a full-quality JPEG in a fixed cache folder on external storage. It creates
 * that folder first if it is absent and reports success as a boolean.
 */
package com.easemob.applib.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {
    // 压缩后文件路径
    public static final String COMPRESS_FULL_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/MYTPATIENT/imagecache/.compress/";

	/**
	 * 把bitmap对象保存到指定路径下
	 * 
	 * @param bmp
	 *            压缩后的
	 * @param filename
	 *            文件名
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

		// Quality runs from 0 to 100, and 100 keeps the most detail, so the JPEG encoding is not
		// reduced by quality.
		int quality = 100;
		OutputStream stream = null;
		try {
			File cfp = new File(COMPRESS_FULL_PATH);
			if (!cfp.exists()) {
				cfp.mkdirs();
			}
			stream = new FileOutputStream(COMPRESS_FULL_PATH + filename + ".jpg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// If the file cannot be opened, the method returns false before any encoding.
			return false;
		}
		boolean saved = bmp.compress(format, quality, stream);
		try {
			stream.close();
		} catch (IOException e) {
			return false;
		}
		// Returns the result of compress itself, so false can also mean the encoder failed after
		// the file was opened.
		return saved;
	}
}
