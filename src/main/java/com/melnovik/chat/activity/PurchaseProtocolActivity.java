/*
 * Forwards at once to FinalPageActivity with the purchase-protocol type and finishes itself, so it
 * never shows content of its own.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dranolia.chat.Constant;

/**
 * 购买协议: 由FinalPageActivity(类型5)显示
 */
public class PurchaseProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, FinalPageActivity.class).putExtra("type",
				Constant.g_PURCHASE_PROTOCOL));
		finish();
	}
}
