/*
 * ProgressDialog whose message is set at construction, as DialogMaker creates it.
 */
package com.dranolia.chat.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框：一个转圈进度加一行提示
 */
public class EasyProgressDialog extends ProgressDialog {

	public EasyProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
