/*
 * A PhotoView whose setImage sets a bitmap, then refreshes the attacher, when one exists, to fit
 * the new image.
 */
package com.dranolia.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.dranolia.chat.widget.photoview.PhotoView;

public class MyPhotoView extends PhotoView {

	public MyPhotoView(Context context) {
		super(context);
	}
	
	public void setImage(Bitmap bitmap) {	
	    super.setImageBitmap(bitmap);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
