/*
 * Contract for views: a no-argument initView step and an initData step.
 */
package com.dranolia.chat.fragment;

/**
 * 
 * @Description: view接口
 */

public interface BaseViewInterface {
	public abstract void initView();

	public abstract void initData();
}
