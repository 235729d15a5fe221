/*
 * Dialog with a title, a message and two buttons laid out from dialog_common. The constructor
 * drops the window title, sets the layout and looks up the views once. Each button setter goes
 * through setButton, which calls the given DialogInterface listener with this dialog and the
 * matching BUTTON_ constant, then dismisses.
 */
package com.dranolia.chat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melnovik.chat.R;

/**
 * 通用对话框：标题、内容、取消和确定两个按钮
 */
public class CommonDialog extends Dialog {
	private TextView mTitle, mMessage;
	private Button mNegative, mPositive;

	public CommonDialog(Context context) {
		super(context);
		// Must come before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common);
		mTitle = (TextView) findViewById(R.id.dialog_common_title);
		mMessage = (TextView) findViewById(R.id.dialog_common_message);
		mNegative = (Button) findViewById(R.id.dialog_common_negative);
		mPositive = (Button) findViewById(R.id.dialog_common_positive);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	/**
	 * The negative text comes from a string resource, while the positive text is passed as a plain
	 * string.
	 */
	public void setNegativeButton(int textId, OnClickListener listener) {
		setButton(mNegative, getContext().getString(textId), listener, BUTTON_NEGATIVE);
	}

	public void setPositiveButton(String text, OnClickListener listener) {
		setButton(mPositive, text, listener, BUTTON_POSITIVE);
	}

	/** The listener runs first; the dialog then closes. */
	private void setButton(Button button, String text, final OnClickListener listener,
			final int which) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(CommonDialog.this, which);
				dismiss();
			}
		});
	}
}
