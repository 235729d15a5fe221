/*
 * Adapts the base CommonAdapter to image rows. The constructor reorders its arguments,
 * createViewHolder supplies the image-capable ViewHolder, and the final convert casts the base
 * holder down before calling the subclass's convert.
 */
package com.dranolia.chat.imageUtils;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * The common adapter with the image holder (arguments in this package's order).
 */
public abstract class CommonAdapter<T> extends com.dranolia.chat.base.CommonAdapter<T> {

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, itemLayoutId, datas);
	}

	@Override
	protected com.dranolia.chat.base.ViewHolder createViewHolder(ViewGroup parent) {
		return new ViewHolder(mContext, parent, mItemLayoutId);
	}

	@Override
	public final void convert(com.dranolia.chat.base.ViewHolder viewHolder, T item) {
		// The cast holds because createViewHolder above builds this adapter's holders.
		convert((ViewHolder) viewHolder, item);
	}

	public abstract void convert(ViewHolder helper, T item);
}
