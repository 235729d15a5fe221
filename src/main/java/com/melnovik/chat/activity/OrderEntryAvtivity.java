/*
 * Collects a patient's appointment request and posts it to the server. onCreate binds the form,
 * fills the doctor and hospital from the DoctorProduct extra, and wires a date picker whose choice
 * is kept in mTimestamp. The order button checks six fields in order and stops at the first empty
 * one with a toast. Otherwise it copies every value into the shared orderContactInfo and hands it
 * to commitOrder. commitOrder sends the fields as a POST body and, on a zero result code, thanks
 * the user and closes the screen.
 */
package com.melnovik.chat.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.applib.model.Doctor;
import com.easemob.applib.model.DoctorProduct;
import com.easemob.applib.model.OrderContactInfo;
import com.easemob.applib.model.Profile;
import com.easemob.applib.model.Result;
import com.easemob.applib.utils.DateUtils;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.StringUtils;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pickerview.lib.WheelTime;
import com.dranolia.chat.Constant;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.widget.DialogMaker;
import com.dranolia.chat.widget.TimePopupWindow;
import com.melnovik.chat.R;

import java.util.Date;

public class OrderEntryAvtivity extends BaseActivity{

	private EditText etContactName;
	private EditText etIdNo;
	private EditText etMobileNo;
	private TextView tvOperaterTime;
	private TextView subjust;
	private TextView edDescribtion;
	private TextView tvHospital;
	private TextView tvDoctor;
	/**
	 * A single request object built in onCreate and reused across submits; the picker writes its
	 * date here at once, and the order button overwrites all fields before each send.
	 */
	private OrderContactInfo orderContactInfo;
	private TextView tv_operation_time;
	private TimePopupWindow pwTime;
	/**
	 * Epoch milliseconds of the last picked day; it stays 0 until the picker fires, and it is the
	 * value commitOrder sends as the date.
	 */
	private long mTimestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_entry);
		etContactName = (EditText) findViewById(R.id.et_contact_name);
		etIdNo = (EditText) findViewById(R.id.et_id);
		etMobileNo = (EditText) findViewById(R.id.ed_mobile_no);
		tvOperaterTime = (TextView) findViewById(R.id.tv_operation_time);
		subjust = (TextView) findViewById(R.id.tv_subject);
		edDescribtion = (EditText) findViewById(R.id.et_describte);
		tvHospital = (TextView) findViewById(R.id.tv_hospital);
		tvDoctor = (TextView) findViewById(R.id.tv_doctor);
		orderContactInfo = new OrderContactInfo();
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("预约申请");
		
		// This finds the same view as tvOperaterTime: this reference receives the picker's text,
		// and tvOperaterTime reads it back during validation.
		tv_operation_time = (TextView) findViewById(R.id.tv_operation_time);
		// Sets the wheel's start year on the class before the popup that uses it is built.
		WheelTime.setSTART_YEAR(1970);
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		
		pwTime.setTime(new Date());
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				// The view shows the yyyy-MM-dd text, while the exact millisecond value of the
				// picked Date is stored separately, so the submitted date is the timestamp and not
				// the displayed string.
				String dateStr = DateUtils.formateDateToStr(date, "yyyy-MM-dd");
				mTimestamp = date.getTime();
				orderContactInfo.setDate(date.getTime());
				tv_operation_time.setText(dateStr);				
			}
		});
		
		tv_operation_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is reset to today on each click, so the wheel opens on the current
				// day rather than on the previous choice.
				pwTime.setTime(new Date());
				pwTime.showAtLocation(tv_operation_time, Gravity.BOTTOM, 0, 0, new Date());
			}
		});
		
		TextView tv_doctor = (TextView) findViewById(R.id.tv_doctor);
		TextView tv_hospital = (TextView) findViewById(R.id.tv_hospital);		
		
		// The launching intent must carry this extra, since it is dereferenced on the next line.
		// Doctor and profile may be null, and then the matching text views keep their layout text.
		final DoctorProduct doctorProduct = (DoctorProduct) getIntent().getSerializableExtra("DoctorProduct");
		Doctor doctor = doctorProduct.getDoctor();
		if(doctor != null){
			Profile profile = doctor.getProfile();
			if(profile != null) {
				tv_doctor.setText(profile.getName());
				orderContactInfo.setDoctor(profile.getName());
			}
			tv_hospital.setText(doctor.getHospital());
			orderContactInfo.setHospital(doctor.getHospital());
		}
		
		Button btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in form order and each returns at the first empty value, so only
				// one toast shows per tap and nothing is sent until all six pass.
				String name = "";
		        if(etContactName.getText() != null) {
		        	name = etContactName.getText().toString();
		        }
		        if(StringUtils.isEmpty(name)) {
		        	Utils.showToast(OrderEntryAvtivity.this, "联系人姓名不能为空");
		        	return ;
		        }
		        
		        String idNo = "";
		        if(etIdNo.getText() != null) {
		        	idNo = etIdNo.getText().toString();
		        }
		        if(StringUtils.isEmpty(idNo)) {
		        	Utils.showToast(OrderEntryAvtivity.this, "联系人身份证号不能为空");
		        	return ;
		        }
		        
		        String mobile = "";
		        if(etMobileNo.getText() != null) {
		        	mobile = etMobileNo.getText().toString();
		        }
		        if(StringUtils.isEmpty(mobile)) {
		        	Utils.showToast(OrderEntryAvtivity.this, "联系人手机号不能为空");
		        	return ;
		        }
		        
		        // This checks the date view's text, not mTimestamp.
		        String operaterTime = "";
		        if(tvOperaterTime.getText() != null) {
		        	operaterTime = tvOperaterTime.getText().toString();
		        }
		        if(StringUtils.isEmpty(operaterTime)) {
		        	Utils.showToast(OrderEntryAvtivity.this, "手术意向时间不能为空");
		        	return ;
		        }
		        
		        String subject = "";
		        if(subjust.getText() != null) {
		        	subject = subjust.getText().toString();
		        }
		        if(StringUtils.isEmpty(subject)) {
		        	Utils.showToast(OrderEntryAvtivity.this, "预约项目不能为空");
		        	return ;
		        }
		        
		        String describte = "";
		        if(edDescribtion.getText() != null) {
		        	describte = edDescribtion.getText().toString();
		        }
		        if(StringUtils.isEmpty(describte)) {
		        	Utils.showToast(OrderEntryAvtivity.this, "病情描述不能为空");
		        	return ;
		        }
		        // Hospital and doctor are not validated; they are read back from the views filled
		        // in onCreate, so whatever those views show is sent.
		        String hospital = "";
		        if(tvHospital.getText() != null) {
		        	hospital = tvHospital.getText().toString();
		        }
		        String doctor = "";
		        if(tvDoctor.getText() != null) {
		        	doctor = tvDoctor.getText().toString();
		        }
		        
		        orderContactInfo.setName(name);
		        orderContactInfo.setIdNumber(idNo);
		        orderContactInfo.setMobile(mobile);
		        // Re-applies the picker's timestamp, which the listener also wrote; it is 0 if no
		        // date was ever picked.
		        orderContactInfo.setDate(mTimestamp);
		        orderContactInfo.setSubject(subject);
		        orderContactInfo.setDescription(describte);
		        orderContactInfo.setHospital(hospital);
		        orderContactInfo.setDoctor(doctor);
		        commitOrder(orderContactInfo);
			}
			
			
		});
	}
	
	/**
	 * Every field becomes a form body parameter, and the date goes as the decimal string of epoch
	 * milliseconds, so a never-set date of 0 is sent as "0".
	 */
	private void commitOrder(OrderContactInfo orderInfo) {
		String url = Constant.getPatientCommitOrderUrl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", orderInfo.getName());
		params.addBodyParameter("idNumber", orderInfo.getIdNumber());
		params.addBodyParameter("mobile", orderInfo.getMobile());
		params.addBodyParameter("subject", orderInfo.getSubject());
		params.addBodyParameter("description", orderInfo.getDescription());
		params.addBodyParameter("hospital", orderInfo.getHospital());
		params.addBodyParameter("doctor", orderInfo.getDoctor());
		params.addBodyParameter("date", String.valueOf(orderInfo.getDate()));
		
		Utils.RequestMethod(url, params, HttpRequest.HttpMethod.POST, new HttpRequestCallback<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogMaker.dismissProgressDialog();
				String result = responseInfo.result;
				TLog.analytics("updatePatientInfo->" + result);
				// A null parse result falls through with no message, leaving the form open.
				Result obj = Utils.parseCommonResult(result, Result.class);
				if(obj != null) {
					int code = obj.getCode();
					// Code 0 means the request was accepted: a thank-you toast shows and finish()
					// closes this screen. Any other code shows the server's message and passes the
					// code to checkLoginStatus.
					if(code == 0) {
						Utils.showToast(OrderEntryAvtivity.this, "感谢您的预约，我们将在24小时内将于您联系");
						finish();
					} else {
						Utils.showToast(OrderEntryAvtivity.this, obj.getMsg());
						Utils.checkLoginStatus(OrderEntryAvtivity.this, code);
					}
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onLoading(long total, long current,boolean isUploading) {
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failures here and non-success statuses in onException both show the
				// same network error toast and keep the form open, so the user can tap the order
				// button again.
				Utils.showToast(OrderEntryAvtivity.this, getString(R.string.network_exception));
				DialogMaker.dismissProgressDialog();
			}
			
			@Override
			public void onException(int httpStatusCode) {
				Utils.showToast(OrderEntryAvtivity.this, getString(R.string.network_exception));
				DialogMaker.dismissProgressDialog();
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}

}
