/*
 * Shows the hotline number and, when the button is tapped, calls it directly instead of opening
 * the dialer.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnovik.chat.R;

/**
 * 客服热线
 */
public class ServiceHotLineActivity extends BaseActivity {

	/**
	 * The same number the home tab's hotline dialog dials.
	 */
	private static final String HOTLINE = "400-1234-567";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_hotline);
		((TextView) findViewById(R.id.tv_title)).setText("客服热线");
		((TextView) findViewById(R.id.tv_hotline)).setText(HOTLINE);
		findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CALL action places the call without confirmation and needs the CALL_PHONE
				// permission to be granted.
				startActivity(new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + HOTLINE)));
			}
		});
	}
}
