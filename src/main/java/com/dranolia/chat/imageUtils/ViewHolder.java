package com.dranolia.chat.imageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.applib.utils.ImageUtils;

/**
 * Row holder of the image grids: adds image setters to the common one.
 */
public class ViewHolder extends com.dranolia.chat.base.ViewHolder {
	/** Longest side a grid cell needs; bigger files are decoded sampled down. */
	private static final int MAX_SIDE = 240;

	public ViewHolder(Context context, ViewGroup parent, int layoutId) {
		super(context, parent, layoutId);
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** Shows a local image file; a file that does not decode leaves the view as it was. */
	public ViewHolder setImageByUrl(int viewId, String path) {
		// Decoding runs on the calling thread, which is the UI thread when this is called from an
		// adapter bind.
		Bitmap bitmap = ImageUtils.compressImageFromFile(path, MAX_SIDE, MAX_SIDE);
		if (bitmap != null) {
			ImageView view = getView(viewId);
			view.setImageBitmap(bitmap);
		}
		return this;
	}
}
