/*
 * Resets a password by phone: the screen fills in the phone number from the device, asks the
 * server for an SMS code, then sends the new password together with that code. The three input
 * fields share one text watcher that turns the code and submit buttons on or off. While a
 * 60-second TimeCount countdown runs, the shared run flag stops the watcher from turning the code
 * button back on. After a successful reset, the phone number and new password go back to the
 * caller as the activity result.
 */
package com.melnovik.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.applib.model.Result;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.PhoneInfo;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.utils.CommonUtils;
import com.dranolia.chat.widget.DialogMaker;
import com.melnovik.chat.R;

/**
 *说明：忘记密码/重置界面的类
 */
public class ForgotActivity extends Activity implements View.OnClickListener{
	private EditText usernameEditText;
	private EditText passwordEditText;
	private EditText verify;
	private String currentUsername;
	private String newPassword;
	private String phoneCode;
	/**
	 * True while a code countdown is running. The watcher reads it, and onFinish and the
	 * code-request error paths set it back to false, so the code button stays off until the
	 * countdown ends or the request fails.
	 */
	private boolean run = false;
	private Button btn_getcode;
	/**
	 * Null until the first code request. Each request replaces it with a new countdown, and
	 * onDestroy cancels whichever one is current.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);
		usernameEditText = (EditText) findViewById(R.id.username);
		// All three fields get the same watcher type, so typing in any of them re-checks both
		// buttons.
		usernameEditText.addTextChangedListener(new EditChangedListener());
		passwordEditText = (EditText) findViewById(R.id.password);
		verify = (EditText) findViewById(R.id.verify);
		verify.addTextChangedListener(new EditChangedListener());
		passwordEditText.addTextChangedListener(new EditChangedListener());
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		
		// Fills in the phone field from the device's own number. If none is available, the field
		// stays empty.
		PhoneInfo siminfo = new PhoneInfo(this);
		String phoneString = siminfo.getNativePhoneNumber();
		if (phoneString != null&&!phoneString.equals("")) {
			// The "+86" prefix is removed wherever it appears in the string, not only at the
			// start.
			if (phoneString.contains("+86")) {
				phoneString = phoneString.replace("+86", "");
			}
			usernameEditText.setText(phoneString);
		}
		
		TextView tv_custom_service = (TextView) findViewById(R.id.tv_custom_service);
		tv_custom_service.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer from calling onTick and onFinish on the buttons of a
		// destroyed screen.
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * Finishing without calling setResult leaves the caller with RESULT_CANCELED.
	 */
	public void back(View view) {
		finish();
	}
	
	/**
	 * edittext内容改变时监听
	 * 
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int charMaxNum = 10;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
	
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
		
		/**
		 * Rebuilds both button states from all three fields rather than from s, so the result is
		 * the same whichever field changed. The code button needs only a non-empty phone and is
		 * left alone while run is true. The submit button needs all three fields filled, and its
		 * text color changes together with its enabled state.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			boolean Sign1;
			if (usernameEditText.getText().length() > 0) {
				Sign1 = true;
			} else {
				Sign1 = false;
			}
			
			if (!run) {
				btn_getcode.setEnabled(Sign1);
			}
			
			boolean Sign2;
			if (verify.getText().length() > 0) {
				Sign2 = true;
			} else {
				Sign2 = false;
			}
			boolean Sign3;
			if (passwordEditText.getText().length() > 0) {
				Sign3 = true;
			} else {
				Sign3 = false;
			}
			if (Sign2 & Sign3 & Sign1) {
				((Button) findViewById(R.id.btn_find)).setTextColor(Color.WHITE);
				((Button) findViewById(R.id.btn_find)).setEnabled(true);
			} else {
				((Button) findViewById(R.id.btn_find)).setTextColor(0xffd0efc6);
				((Button) findViewById(R.id.btn_find)).setEnabled(false);
			}
		}
	}	
	
	
	
	/**
	 * Uses the same pattern for a btn_login view: on each keystroke it turns the button on, with
	 * white text, only when the phone and password fields are both non-empty.
	 */
	class TextChange implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			boolean Sign2;
			if (usernameEditText.getText().length() > 0) {
				Sign2 = true;
			} else {
				Sign2 = false;
			}
			boolean Sign3;
			if (passwordEditText.getText().length() > 0) {
				Sign3 = true;
			} else {
				Sign3 = false;
			}
			if (Sign2 & Sign3) {
				((Button) findViewById(R.id.btn_login)).setTextColor(Color.WHITE);
				((Button) findViewById(R.id.btn_login)).setEnabled(true);
			} else {
				((Button) findViewById(R.id.btn_login)).setTextColor(0xffd0efc6);
				((Button) findViewById(R.id.btn_login)).setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	
	/**
	 * 重新修改密码
	 * @param view
	 */
	public void startSetPasswd(View view) {
		// The trimmed values are stored in fields because the success callback reads
		// currentUsername and newPassword later, after the request returns. The checks run in
		// order and stop at the first error: phone, then code, then password.
		currentUsername = usernameEditText.getText().toString().trim();
		newPassword = passwordEditText.getText().toString().trim();
		phoneCode = verify.getText().toString().trim();
		if (currentUsername.equals("")) {
			Utils.showToast(this, "手机号不能为空!");
			return;
		} else if (phoneCode.equals("")) {
			Utils.showToast(this, "请输入验证码!");
			return;
		} else if (newPassword.equals("")) {
			Utils.showToast(this, "请输入新密码!");
			return;
		} else if((newPassword.length() < 6)||(newPassword.length() > 18)){
			Utils.showToast(this, "新密码长度应该在6-18位之间!");
			return;
		}
		if (!CommonUtils.isNetWorkConnected(this)) {
			Utils.showToast(this, getString(R.string.network_isnot_available));
		}else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", currentUsername);
			// The phone number is sent twice, as both username and mobile.
			params.addBodyParameter("mobile", currentUsername);
			params.addBodyParameter("password", newPassword);
			params.addBodyParameter("captcha", phoneCode);
			Utils.RequestMethod(Constant.getRetrievePasswordUrl(), params, HttpRequest.HttpMethod.PUT, new HttpRequestCallback<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The progress dialog is shown in onStart and closed here and in onFailure and
					// onException. onCancelled does not close it.
					DialogMaker.dismissProgressDialog();
					String resultText = responseInfo.result;
					TLog.analytics("startSetPasswd->"+resultText);
					Result result = Utils.parseCommonResult(resultText, Result.class);
					if (result != null) {
						int code = result.getCode();
						Utils.showToast(ForgotActivity.this, result.getMsg());
						// A non-zero code shows the server's message and passes the code to
						// checkLoginStatus. Zero hands the phone number and password back to the
						// caller and closes the screen.
						if (code != 0) {
							Utils.checkLoginStatus(ForgotActivity.this, code);
						}else {
							Intent intent = new Intent();
							intent.putExtra("phone", currentUsername);
							intent.putExtra("passwd", newPassword);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}else {
						Utils.showToast(ForgotActivity.this, "数据错误");
					}
				}
				
				@Override
				public void onStart() {
					DialogMaker.showProgressDialog(ForgotActivity.this, "");
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.showToast(ForgotActivity.this, getString(R.string.network_exception));
					DialogMaker.dismissProgressDialog();
				}
				
				@Override
				public void onCancelled() {
				}

				@Override
				public void onException(int statusCode) {
					Utils.showToast(ForgotActivity.this, getString(R.string.network_exception));
					DialogMaker.dismissProgressDialog();
				}
			});
		}
	}
	
	/**
	 * 点击获取短信验证码
	 * @param view
	 */
	public void startGetPhoneCode(View view) {
		// Only the phone field is checked here. It must be non-empty and pass Utils.isMobileNum
		// before any request is made.
		currentUsername = usernameEditText.getText().toString().trim();
		if (currentUsername.equals("")) {
			Utils.showToast(this, "请输入手机号");
			return;
		} else if (!Utils.isMobileNum(currentUsername)) {
			Utils.showToast(this, "请输入有效的手机号码!");
			return;
		} 
		// The countdown starts and the button is disabled once the network is there, so a quick
		// second tap cannot request another code.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Utils.showToast(this, "网络不可用");
		}else {
			// 60000 ms counted down in 1000 ms steps, which gives about sixty onTick calls before
			// onFinish.
			time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
			time.start();
			run = true;
			btn_getcode.setEnabled(false);
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", currentUsername);
			params.addBodyParameter("appName", getString(R.string.app_name));
			Utils.RequestMethod(Constant.getCaptchaMobileUrl(), params, HttpRequest.HttpMethod.POST, new HttpRequestCallback<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String resultText = responseInfo.result;
					TLog.analytics("startGetPhoneCode->"+resultText);
					Result result = Utils.parseCommonResult(resultText, Result.class);
					if (result != null) {
						int code = result.getCode();
						// A non-zero code undoes the countdown so the user can ask for a new code
						// right away. If the reply cannot be parsed, only a toast is shown and the
						// countdown keeps running.
						if (code != 0) {
							Utils.showToast(ForgotActivity.this, result.getMsg());
							Utils.checkLoginStatus(ForgotActivity.this, code);
							time.cancel();
			                run = false;
			                btn_getcode.setText("重新验证");
			                btn_getcode.setEnabled(true);
						}else {
							Utils.showToast(ForgotActivity.this, "信息已发送");
						}
					}else {
						 Utils.showToast(ForgotActivity.this, "数据错误");
					}
				}

				@Override
				public void onStart() {
					
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.showToast(ForgotActivity.this, "网络异常,请检查网络后重试！");
					// Network failure resets things the same way as an error code: the timer
					// stops, run becomes false, and the button shows the retry text and is turned
					// back on.
					time.cancel();
	                run = false;
	                btn_getcode.setText("重新验证");
	                btn_getcode.setEnabled(true);
				}

				@Override
				public void onCancelled() {
					
				}

				@Override
				public void onException(int statusCode) {
					Utils.showToast(ForgotActivity.this, "网络异常,请检查网络后重试！");
					time.cancel();
	                run = false;
	                btn_getcode.setText("重新验证");
	                btn_getcode.setEnabled(true);	
				}});
		}
	}
		
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing run lets the watcher control the code button again.
			run = false;
			btn_getcode.setText("重新验证");
			btn_getcode.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is turned off again on every tick, which overrides any change made
			// elsewhere during the countdown.
			btn_getcode.setEnabled(false);
			// Integer division drops the remainder, so 45800 ms left shows as "剩余 45秒".
			btn_getcode.setText("剩余 " + millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onClick(View v) {
		// In onCreate, only the customer-service text view is given this listener. Any other id
		// falls through to the default case and does nothing.
		switch (v.getId()) {
			case R.id.tv_custom_service:
				startActivity(new Intent(this,ServiceHotLineActivity.class));
				break;
			default:
				break;
		}
	}
}
