/*
 * Offers clinic services as two tappable rows. The first opens the clinic detail screen and passes
 * the service name in the "serviceName" extra. The second only shows a coming-soon toast.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.utils.Utils;
import com.melnovik.chat.R;

public class CloudClinicActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_cloud_clinic_f, rl_cloud_clinic_h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_clinic);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("名医云诊所");
		rl_cloud_clinic_f = (RelativeLayout) findViewById(R.id.rl_cloud_clinic_f);
		rl_cloud_clinic_f.setOnClickListener(this);
		rl_cloud_clinic_h = (RelativeLayout) findViewById(R.id.rl_cloud_clinic_h);
		rl_cloud_clinic_h.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both rows use this one listener and are told apart by view id; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.rl_cloud_clinic_f:
			startActivity(new Intent(this, CloudClinicDetailActivity.class)
					.putExtra("serviceName", "李华云诊所"));
			break;
		case R.id.rl_cloud_clinic_h:
			Utils.showToast(this, "即将上线，敬请期待！");
			break;
		}

	}

}
