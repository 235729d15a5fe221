/*
 * Keeps at most one progress dialog app-wide in a static field. Showing a new one first dismisses
 * and drops the previous one, and setMessage updates only a dialog that is showing.
 * dismissProgressDialog closes the dialog and clears the field.
 */
package com.dranolia.chat.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Keeps one progress dialog for the whole app: showing a new one closes the previous.
 */
public class DialogMaker {
	private static EasyProgressDialog progressDialog;

	public static EasyProgressDialog showProgressDialog(Context context, String message) {
		return showProgressDialog(context, message, null);
	}

	public static EasyProgressDialog showProgressDialog(Context context, String message,
			DialogInterface.OnCancelListener listener) {
		// Closes any dialog left open by an earlier call, so only the newest stays on screen.
		dismissProgressDialog();
		progressDialog = new EasyProgressDialog(context, message);
		progressDialog.setOnCancelListener(listener);
		progressDialog.show();
		return progressDialog;
	}

	public static void setMessage(String message) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.setMessage(message);
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
