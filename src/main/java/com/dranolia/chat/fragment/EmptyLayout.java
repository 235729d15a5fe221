/*
 * Overlay that stands in for a list or detail view. setErrorType switches the spinner, the message
 * text, the visibility and whether taps count. A tap reaches the listener given to
 * setOnLayoutClickListener only in the network-error state, which the detail fragment uses to
 * retry its load.
 */
package com.dranolia.chat.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnovik.chat.R;

/**
 * 列表的空白/加载/出错提示层
 * States of setErrorType: 1 network error (a tap calls the layout click listener), 2 loading,
 * 3 no data, 4 hidden, 8 "no records" text, left hidden until the caller shows it.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;
	public static final int NO_RECORD = 8;

	private ProgressBar mLoading;
	private TextView mText;
	private OnClickListener mListener;
	private boolean mClickable;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_empty_layout, this, true);
		mLoading = (ProgressBar) findViewById(R.id.empty_layout_loading);
		mText = (TextView) findViewById(R.id.empty_layout_text);
		setOnClickListener(this);
	}

	public void setOnLayoutClickListener(OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mClickable)
			mListener.onClick(v);
	}

	public void setErrorType(int type) {
		// Only the error state accepts taps; every other type, unknown values included, turns
		// retry off.
		mClickable = type == NETWORK_ERROR;
		mLoading.setVisibility(type == NETWORK_LOADING ? View.VISIBLE : View.GONE);
		// Types without a case here (HIDE_LAYOUT or unknown values) keep whatever text was set
		// last.
		switch (type) {
		case NETWORK_ERROR:
			mText.setText("网络异常，点击重试");
			break;
		case NETWORK_LOADING:
			mText.setText("加载中…");
			break;
		case NODATA:
			mText.setText("暂无数据");
			break;
		case NO_RECORD:
			mText.setText("暂无记录");
			break;
		}
		// NO_RECORD sets its text but hides the layout, so it shows only when the caller later
		// makes it visible.
		setVisibility(type == HIDE_LAYOUT || type == NO_RECORD ? View.GONE : View.VISIBLE);
	}
}
