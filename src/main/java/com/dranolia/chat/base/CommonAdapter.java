/*
 * Generic BaseAdapter over a list and one row layout. getView takes a recycled row's holder from
 * its tag, or inflates a new row through createViewHolder, then passes the holder and the item at
 * that position to the subclass's convert. Subclasses may override createViewHolder to supply a
 * holder subtype, which the row's tag then carries on reuse.
 */
package com.dranolia.chat.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one row layout; subclasses only bind a row in convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	/**
	 * The list is held by reference, so edits made to it elsewhere show after
	 * notifyDataSetChanged.
	 */
	public CommonAdapter(Context context, int itemLayoutId, List<T> datas) {
		mContext = context;
		mItemLayoutId = itemLayoutId;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries the holder that ViewHolder's constructor put in its tag, so no
		// inflation or child lookup repeats.
		ViewHolder holder = convertView == null ? createViewHolder(parent)
				: (ViewHolder) convertView.getTag();
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	protected ViewHolder createViewHolder(ViewGroup parent) {
		return new ViewHolder(mContext, parent, mItemLayoutId);
	}

	public abstract void convert(ViewHolder viewHolder, T item);
}
