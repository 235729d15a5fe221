/*
 * Contract for fragments: initView receives the inflated parent view, and initData loads data.
 */
package com.dranolia.chat.fragment;

import android.view.View;

/**
 * 
 * @Description: fragment 接口
 */

public interface BaseFragmentInterface {
	public abstract void initView(View parentView);

	public abstract void initData();
}
