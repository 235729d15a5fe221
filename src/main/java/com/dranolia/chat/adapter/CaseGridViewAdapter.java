package com.dranolia.chat.adapter;

import android.content.Context;

import com.easemob.applib.model.ImagePath;
import com.dranolia.chat.widget.MyGridView;

import java.util.List;

/**
 * Pictures and video thumbnails of one check-up record. A thumbnail file written after the
 * first bind shows on the next notifyDataSetChanged, since every bind reads the file again.
 */
public class CaseGridViewAdapter extends AddedGridViewAdapter {

	/** The grid is the one this adapter fills; it needs nothing more from it. */
	public CaseGridViewAdapter(Context context, List<ImagePath> images, MyGridView grid) {
		// Rows bind exactly as in AddedGridViewAdapter, with thumbnails and video marks included.
		super(context, images);
	}
}
