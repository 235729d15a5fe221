/*
 * Lets the user edit a patient's name, gender, birthday (shown as an age), hospital number,
 * hospitalization date and operation date, starting from the PatientInfo passed in the intent
 * extra "patientInfo". onCreate copies that object into the views, and the handlers write each
 * change straight back into the same object: the three date handlers share one picker, and the
 * gender dialog sets the gender. save checks the name, copies the two text fields into the object
 * and sends it to the server with a PUT request. When the server returns code 0, the object goes
 * back to the caller under "patient" with RESULT_OK and the activity finishes.
 */
package com.melnovik.chat.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.model.PatientInfo;
import com.easemob.applib.model.Profile;
import com.easemob.applib.model.Result;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Snippet;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pickerview.lib.WheelTime;
import com.dranolia.chat.Constant;
import com.dranolia.chat.domain.User;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.utils.CommonUtils;
import com.dranolia.chat.widget.DialogMaker;
import com.dranolia.chat.widget.TimePopupWindow;
import com.melnovik.chat.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditPatientDetailActivity extends BaseActivity {
	private TextView tvAge,tvSex,tvTreatDate,tvOperationDate;
	private EditText etUsername,etNo;
	private PatientInfo patientInfo;
	private TimePopupWindow pwTime;
	/**
	 * The transparent first layer that fadeInDisplay cross-fades from.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);

	/**
	 * Replaces the default display of a loaded bitmap with a fade-in from transparent, and ignores
	 * loading progress.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_patient_detail);
		
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
	    TextView tv_title=(TextView)findViewById(R.id.tv_title);
	    tv_title.setText("个人资料修改");
	    
	    TextView tv_save=(TextView)findViewById(R.id.tv_save);
	    tv_save.setVisibility(View.VISIBLE);
	    tv_save.setText("保存");
	    
	    initViews();
	    
	    // The extra must be present, because getProfile dereferences it on the next use.
	    patientInfo = (PatientInfo) getIntent().getSerializableExtra("patientInfo");
	    
	    // One picker serves birthday, hospitalization date and operation date. Whichever handler
	    // set the select listener last decides which field a pick updates.
	    pwTime=new TimePopupWindow(this,TimePopupWindow.Type.YEAR_MONTH_DAY);
	    
	    Profile profile = getProfile(patientInfo);
		if(profile != null){
			// A birthday of -1 keeps the picker at its default time. A birthday of 0 still reaches
			// the picker; both are skipped for the age text below.
			if(profile.getBirthday() != -1)
			pwTime.setTime(new Date(profile.getBirthday()));
			etUsername.setText(profile.getName());
			String gender = profile.getGender();
			if(!TextUtils.isEmpty(gender))
			tvSex.setText(gender.equals("U")? "" : (gender.equals("F")?"女" : "男"));
			if(profile.getBirthday() != 0 && profile.getBirthday() != -1)
			tvAge.setText(timestamp2Age( profile.getBirthday()+""));
			if(!TextUtils.isEmpty(patientInfo.getHospitalNumber()))
			etNo.setText(patientInfo.getHospitalNumber());
			// A date of 0 means unset, so the field stays empty instead of showing the epoch day.
			if(patientInfo.getHospitalizedDate() != 0)
			tvTreatDate.setText(Snippet.timeStamp2Date(patientInfo.getHospitalizedDate(),"yyyy-MM-dd"));
			if(patientInfo.getOperationDate() != 0)
			tvOperationDate.setText(Snippet.timeStamp2Date(patientInfo.getOperationDate(),"yyyy-MM-dd"));
		}
	}
	/**
	 * Stores the picked birthday as epoch milliseconds in the profile and shows the age at once.
	 * The profile must be non-null here, or the listener throws on a pick.
	 */
	public void onAge(View v) {
		// This static setter changes the first year of the picker wheel. Every date handler sets
		// it again before showing the picker.
		WheelTime.setSTART_YEAR(1900);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				patientInfo.getProfile().setBirthday(getTime(date));
				System.out.println("======"+getTime(date));
				tvAge.setText(Utils.calAge(getTime(date)));
			}
		});
		// Each date handler anchors the popup to tvAge. The anchor only supplies the window, and
		// the popup appears at the bottom of the screen.
		pwTime.showAtLocation(tvAge, Gravity.BOTTOM, 0, 0, null);

	}
	
	private Profile getProfile(PatientInfo patientInfo) {
		return patientInfo.getProfile();
	}
	public void onTreatDate(View v) {
		WheelTime.setSTART_YEAR(1900);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				patientInfo.setHospitalizedDate(getTime(date));
				tvTreatDate.setText(getDataStringTime(date));
			}
		});
		pwTime.showAtLocation(tvAge, Gravity.BOTTOM, 0, 0, null);
	}
	
	public void onOprationDate(View v) {
		WheelTime.setSTART_YEAR(1900);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				patientInfo.setOperationDate(getTime(date));
				tvOperationDate.setText(getDataStringTime(date));
			}
		});
		pwTime.showAtLocation(tvAge, Gravity.BOTTOM, 0, 0, null);
	}
	/**
	 * Uses the device's default time zone, matching the yyyy-MM-dd pattern that onCreate uses for
	 * the stored dates.
	 */
	public static String getDataStringTime(Date date){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
	
	/**
	 * Epoch milliseconds, the unit that PatientInfo and Profile store for every date.
	 */
	public static long getTime(Date date){
		return date.getTime();
	}
	private void initViews() {
        etUsername = (EditText) findViewById(R.id.name);
        tvSex = (TextView) findViewById(R.id.sex);

        RelativeLayout laySex = (RelativeLayout) findViewById(R.id.laySex);
        // showDialog(0) ends up in onCreateDialog. Android keeps the managed dialog for each id,
        // so the gender preselection is computed only when the dialog is first built.
        laySex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出对话框，选择性别
            	showDialog(0);
            }
        });
        tvAge = (TextView) findViewById(R.id.age);
        etNo = (EditText) findViewById(R.id.no);
        tvTreatDate = (TextView) findViewById(R.id.treatdate);
        tvOperationDate = (TextView) findViewById(R.id.operationdate);
    }
	/**
	 * The age as Utils.calAge counts it (one less before this year's birthday), the same age a
	 * picked birthday shows. On a parse failure it returns "0".
	 */
	private String timestamp2Age(String timeStamp) {
		String age = "0";
		// Rounds the timestamp through a yyyy-MM-dd string, so calAge gets midnight of the birth
		// day instead of the stored time of day.
		String time = Snippet.timeStamp2Date(timeStamp, "yyyy-MM-dd");
		try {
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
			Calendar c1 = Calendar.getInstance(); 
			c1.setTime(sdf.parse(time));
			age = Utils.calAge(c1.getTimeInMillis());
		} catch (Exception e) {
			System.err.println();
		}
		return age;
	}
	public void save(View view){
		// The checks run in order: completely empty, then only whitespace, then a leading space.
		// For example, "  Li" passes the first two checks and fails the third, while "   " stops
		// at the second. Trailing spaces are allowed.
		if (etUsername.getText().toString().equals("")) {
			Utils.showToast(this, "姓名不能为空!");
			return;
		}
		if (etUsername.getText().toString().trim().equals("")) {
			Utils.showToast(this, "姓名不能为空格!");
			return;
		}
		if (etUsername.getText().toString().substring(0,1).equals(" ")) {
			Utils.showToast(this, "姓名第一个字符不能为空格!");
			return;
		}
		
		// Name and hospital number are copied into the object only here. The other fields were
		// already written back when they were picked.
		patientInfo.getProfile().setName(etUsername.getText()==null? "" : etUsername.getText().toString());
        patientInfo.setHospitalNumber(etNo.getText()==null?"" : etNo.getText().toString());
        
        // The progress dialog is shown only when a request is actually sent. Each callback that
        // reports a result dismisses it.
        if(CommonUtils.isNetWorkConnected(this)){
    	    DialogMaker.showProgressDialog(this, "");
    	    updatePatientInfo(patientInfo);
        } else {
        	Utils.showToast(this, "网络不可用"); 
        }
		
	}
	
	/**
	 * Optional fields are sent only when set: a null gender, an empty hospital number, zero
	 * dates and an unset (-1) birthday are left out of the request.
	 */
	private void updatePatientInfo(PatientInfo patientInfo){
		String path = Constant.updatePatientInfoActionUrl();
		RequestParams params = new RequestParams();
		// The id and the name are always sent. The remaining fields follow the optional rules
		// above.
		params.addBodyParameter("id", String.valueOf(patientInfo.getId()));
		params.addBodyParameter("username",patientInfo.getProfile().getName() );
		if(patientInfo.getProfile().getGender() !=null)
		params.addBodyParameter("gender", patientInfo.getProfile().getGender());
		if(patientInfo.getHospitalNumber() !=null && !patientInfo.getHospitalNumber().equals(""))
		params.addBodyParameter("hospitalNumber", patientInfo.getHospitalNumber());
		if(patientInfo.getHospitalizedDate() != 0)
		params.addBodyParameter("hospitalizedDate", patientInfo.getHospitalizedDate()+"");
		if(patientInfo.getOperationDate() != 0)
		params.addBodyParameter("operationDate", patientInfo.getOperationDate()+"");
		if(patientInfo.getProfile().getBirthday() != 0 && patientInfo.getProfile().getBirthday() != -1)
		params.addBodyParameter("birthday", patientInfo.getProfile().getBirthday()+"");
		
		Utils.RequestMethod(path, params, HttpRequest.HttpMethod.PUT, new HttpRequestCallback<String>() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onCancelled() {
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogMaker.dismissProgressDialog();
				String msg = responseInfo.result;
				TLog.analytics("updatePatientInfo->" + msg);
				// If parsing gives null, the dialog is already gone and nothing else happens. The
				// activity stays open.
				Result result = Utils.parseCommonResult(msg,Result.class);
				if(result!= null){
					int code = result.getCode();
					// A non-zero code shows the server's message and passes the code to
					// checkLoginStatus. The activity stays open so the user can retry.
					if(code != 0){
						Utils.showToast(EditPatientDetailActivity.this,result.getMsg() );
						Utils.checkLoginStatus(EditPatientDetailActivity.this,code);
					}else{
						Utils.showToast(EditPatientDetailActivity.this,"保存成功" );
						
				        User user = new User();
				        user.setUsername(patientInfo.getProfile().getMobile());
				        user.setNick(patientInfo.getProfile().getName());
				        
				        Intent intent = new Intent();
						// The edited object itself is returned, so the caller gets the saved
						// values without reloading them.
						intent.putExtra("patient", patientInfo);
						setResult(RESULT_OK,intent);
						finish();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// HTTP failures and status-code exceptions both show the same network message.
				Utils.showToast(EditPatientDetailActivity.this, getString(R.string.network_exception));
				DialogMaker.dismissProgressDialog();
			}

			@Override
			public void onException(int statusCode) {
				Utils.showToast(EditPatientDetailActivity.this, getString(R.string.network_exception));
				DialogMaker.dismissProgressDialog();				
			}
		});
	}
	
	@Override
	public void back(View v) {
		// Tells the caller that nothing was saved, before the base class leaves the screen.
		setResult(RESULT_CANCELED);
		super.back(v);
	}
	
	/**
	 * Cross-fades over 500 ms from the transparent layer to the bitmap.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
		// Preselects item 1 when the current gender is "F", and item 0 otherwise, including for
		// "U" or null.
		choiceListener.which = "F".equals(patientInfo.getProfile().getGender())?1:0;
		builder.setSingleChoiceItems(R.array.sex, choiceListener.which, choiceListener);

		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getWhich starts at the preselected item, so confirming without touching the list
				// keeps it.
				int pos = choiceListener.getWhich();
				String sexStr = getResources().getStringArray(
						R.array.sex)[pos];
				tvSex.setText(sexStr);
				// Only "男" maps to "M". Any other array entry is stored as "F".
				patientInfo.getProfile().setGender(sexStr.equals("男")?"M" : "F");
			}
		};
		builder.setPositiveButton("确定", btnListener);
		return builder.create();
	}

	/**
	 * Remembers the most recently tapped item index, so the positive button can read it after the
	 * list is dismissed.
	 */
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}
	

}
