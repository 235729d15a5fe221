/*
 * Wraps one row view inflated from a layout and tags the row with itself so adapters can recover
 * the holder on reuse. Child views are cached by id, so findViewById runs at most once per id per
 * row.
 */
package com.dranolia.chat.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One inflated row; looked-up child views are cached by id.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	public ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflated without attaching; the parent only supplies layout params.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}
}
