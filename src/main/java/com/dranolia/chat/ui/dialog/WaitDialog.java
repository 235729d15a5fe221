package com.dranolia.chat.ui.dialog;

/** Return type of DialogControl; no screen shows one. */
public class WaitDialog {
}
