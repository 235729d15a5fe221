/*
 * Shows the follow-up service procedure screen and routes its three entry buttons: starting an
 * illness process, buying the service, and chatting with an assistant. Login state is reread from
 * the "config" preferences on each resume, and the two entries that depend on it open
 * LoginActivity instead while it is false.
 */
package com.melnovik.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranolia.chat.MytApplication;
import com.melnovik.chat.R;

/**
 * 查看随访服务流程
 */
public class VisitServiceProcedureAvtivity extends BaseActivity {

	/**
	 * Read in onResume, so a login made after this screen opened is seen on return.
	 */
	private boolean longinState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_procedure_new);

		// The header's back button and title come from the layout inflated above, so these lookups
		// must follow setContentView.
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("随访服务流程");

	
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences("config",
				Activity.MODE_PRIVATE);
		// A missing key reads as false, so a user who has never logged in is treated as logged
		// out.
		longinState = preferences.getBoolean("longinState", false);
	}

	/**
	 * 创建病情流程入口
	 */
	public void onCreateProcessEntry(View v) {
		if (!longinState) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Intent intent = new Intent(this, IllnessProcessActivity.class);
			long patientId = MytApplication.getInstance().getPatientId();// 用户id
			intent.putExtra("type", 1).putExtra("patientId", patientId);
			// Request code 23 identifies this launch when its result is returned.
			startActivityForResult(intent, 23);
		}

	}

	/**
	 * 购买随访服务
	 */
	public void onPurchaseServiceEntry(View v) {
		// Needs no login, unlike the other two entries.
		startActivity(new Intent(this, PurchaseServieActivity.class)
				.putExtra("serviceName", "张华主任随访服务"));
	}

	/**
	 * 与助理沟通入口
	 */
	public void onChatToAssistantEntry(View v) {
		if (!longinState) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			String headPic = "http://download.clinic.example/upload/head/patient_waiter.png";
			String nick = "私人助理";
			// ChatActivity takes the peer from these extras: nick, loginName and avatar.
			String userName = "waiter2";// 助理聊天账号
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("nick", nick);
			intent.putExtra("loginName", userName);
			intent.putExtra("avatar", headPic);
			startActivity(intent);
		}

	}
}
