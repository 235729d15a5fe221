package com.dranolia.chat.ui.dialog;

import android.content.Context;

/**
 * 对话框工厂
 */
public class DialogHelper {

	/** A CommonDialog that back and an outside touch close. */
	public static CommonDialog getPinterestDialogCancelable(Context context) {
		CommonDialog dialog = new CommonDialog(context);
		// Dialogs are cancelable by default, so only the outside touch needs setting.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
