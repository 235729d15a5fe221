package com.dranolia.chat.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * Full-screen image view; the image is kept fitted to the view.
 */
public class PhotoView extends ImageView {
	protected Attacher mAttacher = new Attacher();

	public PhotoView(Context context) {
		super(context);
	}

	/** Holds the view's display state. */
	public class Attacher {
		/** Refits the current image: any zoom or pan is dropped. */
		public void update() {
			setImageMatrix(new Matrix());
			// FIT_CENTER scales the whole image into the view and keeps its aspect ratio.
			setScaleType(ScaleType.FIT_CENTER);
		}
	}
}
