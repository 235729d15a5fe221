/*
 * Shows an introduction screen and, when the order button is tapped, opens OrderEntryAvtivity,
 * passing on the DoctorProduct it was launched with under the same extra key.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.applib.model.DoctorProduct;
import com.melnovik.chat.R;

public class OrderIntroductionAvtivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_introduction);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("直通车");
		// The extra is forwarded unchanged, and OrderEntryAvtivity reads it under this same key
		// and dereferences it at once, so the key strings must stay identical.
		final DoctorProduct doctorProduct = (DoctorProduct) getIntent().getSerializableExtra("DoctorProduct");
		Button btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderIntroductionAvtivity.this, OrderEntryAvtivity.class).putExtra("DoctorProduct", doctorProduct));
			}
		});
		
	}
	
	

}
