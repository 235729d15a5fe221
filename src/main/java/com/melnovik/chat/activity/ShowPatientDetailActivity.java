/*
 * Displays a patient record that arrives as a serializable extra and can hand it to
 * EditPatientDetailActivity for changes. An edited record returned with OK replaces the shown one
 * and is written to the local patient cache. finish always sets RESULT_OK with the current record,
 * whether or not anything was edited.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.applib.model.PatientInfo;
import com.easemob.applib.model.Profile;
import com.easemob.applib.utils.Utils;
import com.melnovik.chat.R;

/**
 * 个人资料: 显示"patientInfo", 可进入修改; 返回时把(可能已修改的)资料作为"patient"交回
 */
public class ShowPatientDetailActivity extends BaseActivity {

	private static final int REQUEST_EDIT = 1;

	private PatientInfo patientInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_patient_detail);
		((TextView) findViewById(R.id.tv_title)).setText("个人资料");

		patientInfo = (PatientInfo) getIntent().getSerializableExtra("patientInfo");
		showPatient();
		findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ShowPatientDetailActivity.this,
						EditPatientDetailActivity.class).putExtra("patientInfo", patientInfo),
						REQUEST_EDIT);
			}
		});
	}

	private void showPatient() {
		Profile profile = patientInfo.getProfile();
		if (profile != null) {
			setText(R.id.tv_name, profile.getName());
			String gender = profile.getGender();
			// M maps to 男 and F to 女; anything else, null included, shows as an empty string.
			setText(R.id.tv_sex, "M".equals(gender) ? "男" : ("F".equals(gender) ? "女" : ""));
			// Both 0 and -1 mean the birthday is unknown, and then neither the date nor the age is
			// filled.
			if (profile.getBirthday() != 0 && profile.getBirthday() != -1) {
				setText(R.id.tv_birthday, Utils.timeStr(profile.getBirthday()));
				setText(R.id.tv_age, Utils.calAge(profile.getBirthday()) + "岁");
			}
			setText(R.id.tv_mobile, profile.getMobile());
		}
		setText(R.id.tv_hospital_number, patientInfo.getHospitalNumber());
		// A zero date leaves the field with whatever text it already shows.
		if (patientInfo.getHospitalizedDate() != 0)
			setText(R.id.tv_treat_date, Utils.timeStr(patientInfo.getHospitalizedDate()));
		if (patientInfo.getOperationDate() != 0)
			setText(R.id.tv_operation_date, Utils.timeStr(patientInfo.getOperationDate()));
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			// 修改已保存到服务器, 本地缓存也换成新的
			patientInfo = (PatientInfo) data.getSerializableExtra("patient");
			// Persisted here, so readPatientInfoFromDb returns the edited record.
			Utils.writePatientInfoToDb(patientInfo);
			showPatient();
		}
	}

	/**
	 * Both the title bar's back and the back key end here, so the caller always gets the patient.
	 */
	@Override
	public void finish() {
		// The caller gets the record as it stands now: the edited one if an edit came back,
		// otherwise the one passed in.
		setResult(RESULT_OK, new Intent().putExtra("patient", patientInfo));
		super.finish();
	}
}
