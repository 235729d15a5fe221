/*
 * Contract for showing a wait dialog with default, resource or string text, and hiding it.
 */
package com.dranolia.chat.ui.dialog;

public interface DialogControl 
{
	WaitDialog showWaitDialog();
	
	WaitDialog showWaitDialog(int resid);
	
	WaitDialog showWaitDialog(String text);
	
	void hideWaitDialog();
}
