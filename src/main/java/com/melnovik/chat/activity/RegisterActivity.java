/*
 * Registration screen for phone-number accounts. onCreate prefills the number from the device, and
 * one text-watcher class on all three fields enables the code button and btn_find only when their
 * fields are filled. startGetPhoneCode validates the number and network, starts a 60-second
 * TimeCount that locks the code button, sets run, and posts a captcha request whose failures
 * cancel the countdown. register validates number, code and a 6-18 character password, then posts
 * the sign-up. On result code 0 it returns phone and password to the caller before finishing. The
 * run flag is shared by the countdown, the request callbacks and the watcher.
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
 * 注册页面
 */
public class RegisterActivity extends Activity {

	private EditText usernameEt;
	private EditText passwordEt;

	private String mUsername;
	private String mPassword;
	private EditText verify;
	private Button btn_getcode;
	/**
	 * True from the moment a code request starts until the countdown finishes or the request
	 * fails; while it is true the watcher does not touch btn_getcode.
	 */
	private boolean run;
	private String phoneCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title))
				.setText(getString(R.string.register));
		usernameEt = (EditText) findViewById(R.id.username);
		// Each field gets its own listener instance, but every instance checks all three fields,
		// so editing any one of them re-evaluates both buttons.
		usernameEt.addTextChangedListener(new EditChangedListener());
		passwordEt = (EditText) findViewById(R.id.password);
		verify = (EditText) findViewById(R.id.verify);
		verify.addTextChangedListener(new EditChangedListener());
		passwordEt.addTextChangedListener(new EditChangedListener());
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		// 获取本机号码
		PhoneInfo phoneInfo = new PhoneInfo(this);
		String phoneString = phoneInfo.getNativePhoneNumber();
		if (null != phoneString && !phoneString.equals("")) {
			// replace removes every occurrence, not only a leading one: "+86" followed by 11
			// digits becomes the 11 digits alone.
			if (phoneString.contains("+86")) {
				// remove +86
				phoneString = phoneString.replace("+86", "");
			}
			// setText fires the watcher added above; btn_getcode and the other fields are already
			// bound by this point, so the watcher can read them and enables the code button for
			// the non-empty number.
			usernameEt.setText(phoneString);
		}
		TextView tv_custom_service = (TextView) findViewById(R.id.tv_custom_service);

		// open the customer service hotline
		tv_custom_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this,
						ServiceHotLineActivity.class));
			}
		});

	}

	public void back(View view) {
		finish();
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		// Fields are checked in the order number, code, password, then length, and the first
		// failure shows its toast and returns without a request.
		mUsername = usernameEt.getText().toString().trim();
		mPassword = passwordEt.getText().toString().trim();
		phoneCode = verify.getText().toString().trim();
		if (mUsername.equals("")) {
			Utils.showToast(this, "手机号不能为空!");
			return;
		}
		if (phoneCode.equals("")) {

			Utils.showToast(this, "请输入验证码!");
			return;
		}
		if (mPassword.equals("")) {
			Utils.showToast(this, "请输入新密码!");
			return;
		} else {
			// Measured after trimming: a 5-character password is rejected, 6 through 18 inclusive
			// pass, and 19 is rejected.
			if (mPassword.length() < 6 || mPassword.length() > 18) {
				Utils.showToast(this, "新密码长度应该在6-18位之间!");
				return;
			}
		}
		if (!CommonUtils.isNetWorkConnected(RegisterActivity.this)) {
			Utils.showToast(RegisterActivity.this,
					getString(R.string.network_isnot_available));
			return;
		}
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("username", mUsername);
		rp.addBodyParameter("password", mPassword);
		rp.addBodyParameter("captcha", phoneCode);
		rp.addBodyParameter("type", "MOBILE");
		rp.addBodyParameter("chatEnabled", "true");
		Utils.RequestMethod(Constant.getSignUpUrl(), rp, HttpRequest.HttpMethod.POST,
				new HttpRequestCallback<String>() {
					@Override
					public void onStart() {
						// The progress dialog opened here is dismissed in the success, failure and
						// exception callbacks.
						DialogMaker.showProgressDialog(RegisterActivity.this,
								"");
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogMaker.dismissProgressDialog();
						String signUpResponse = responseInfo.result;
						TLog.analytics("register->" + signUpResponse);
						Result result = Utils.parseCommonResult(
								signUpResponse, Result.class);
						if (null != result) {
							int resultCode = result.getCode();
							// The server message is shown whatever the code, so both success and
							// error text reach the user.
							Utils.showToast(RegisterActivity.this,
									result.getMsg());
							if (resultCode != 0) {
								Utils.checkLoginStatus(RegisterActivity.this,
										resultCode);
							} else {
								Intent intent = new Intent();
								// A caller that started this screen for a result receives the
								// number under "phone" and the password under "passwd".
								intent.putExtra("phone", mUsername);
								intent.putExtra("passwd", mPassword);
								setResult(RESULT_OK, intent);
								finish();
							}
						} else {
							// A null result means the reply could not be parsed into a Result; the
							// screen stays open.
							Utils.showToast(RegisterActivity.this, "数据错误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogMaker.dismissProgressDialog();
						Utils.showToast(RegisterActivity.this,
								getString(R.string.network_exception));
					}

					@Override
					public void onException(int code) {
						DialogMaker.dismissProgressDialog();
						Utils.showToast(RegisterActivity.this,
								getString(R.string.network_exception));
					}
				});

	}

	/**
	 * 获取验证码
	 * 
	 * @param view
	 */
	public void startGetPhoneCode(View view) {
		mUsername = usernameEt.getText().toString().trim();
		if (mUsername.equals("")) {
			Utils.showToast(this, "请输入手机号");
			return;
		}
		if (!Utils.isMobileNum(mUsername)) {
			Utils.showToast(this, "请输入有效的手机号码!");
			return;
		}
		// The network is checked first, so an offline tap does not lock the button for a minute.
		if (!CommonUtils.isNetWorkConnected(RegisterActivity.this)) {
			Utils.showToast(RegisterActivity.this,
					getString(R.string.network_isnot_available));
			return;
		}
		// The countdown runs 60,000 ms in 1,000 ms steps; onTick shows whole seconds via integer
		// division, so 42,700 ms left displays 42.
		TimeCount time = new TimeCount(60000, 1000);
		// Started before the request is sent, so the button locks at once; each failure path below
		// cancels it.
		time.start();
		btn_getcode.setEnabled(false);
		// While run is true, EditChangedListener leaves btn_getcode alone, so typing cannot
		// re-enable it during the countdown; onFinish resets it.
		run = true;
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("mobile", mUsername);
		rp.addBodyParameter("appName", getString(R.string.app_name));

		Utils.RequestMethod(Constant.getCaptchaMobileUrl(), rp,
				HttpRequest.HttpMethod.POST, new HttpRequestCallback<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String captchaResponse = responseInfo.result;
						TLog.analytics("getPhoneCode->" + captchaResponse);
						Result result = Utils.parseCommonResult(captchaResponse,
								Result.class);
						if (null != result) {
							int resultCode = result.getCode();
							if (resultCode != 0) {
								Utils.showToast(RegisterActivity.this,
										result.getMsg());
								// cancel stops onFinish from running, so this branch resets run,
								// the label and the button itself, mirroring onFinish.
								time.cancel();
								run = false;
								btn_getcode.setText("重新验证");
								btn_getcode.setEnabled(true);
							} else {

								// On success the countdown keeps running, so another code can be
								// requested only after it finishes.
								Utils.showToast(RegisterActivity.this, "信息已发送");
							}
						} else {
							// An unparseable reply leaves the countdown running, so the button
							// unlocks only at onFinish.
							Utils.showToast(RegisterActivity.this, "数据错误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.showToast(RegisterActivity.this,
								getString(R.string.network_exception));
						time.cancel();
						run = false;
						btn_getcode.setText("重新验证");
						btn_getcode.setEnabled(true);

					}

					@Override
					public void onException(int code) {
						Utils.showToast(RegisterActivity.this,
								getString(R.string.network_exception));
						time.cancel();
						run = false;
						btn_getcode.setText("重新验证");
						btn_getcode.setEnabled(true);
					}
				});

	}

	/**
	 * An inner class, so onFinish and onTick can change run and btn_getcode of the enclosing
	 * activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			run = false;
			btn_getcode.setText("重新验证");
			btn_getcode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-disabling on every tick keeps the button locked for the full countdown.
			btn_getcode.setEnabled(false);
			btn_getcode.setText("剩余 " + millisUntilFinished / 1000 + "秒");
		}
	}

	class EditChangedListener implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 10;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,

		int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Lengths here are untrimmed, so a field of spaces counts as filled even though
			// register trims it to empty and rejects it.
			boolean Sign1 = usernameEt.getText().length() > 0 ? true : false;
			if (!run)
				btn_getcode.setEnabled(Sign1);
			boolean Sign2 = verify.getText().length() > 0 ? true : false;
			boolean Sign3 = passwordEt.getText().length() > 0 ? true : false;
			// & on booleans gives the same result as && here; btn_find is enabled with white text
			// only when all three fields are non-empty, and is otherwise disabled and given the
			// other text colour.
			if (Sign2 & Sign3 & Sign1) {
				((Button) findViewById(R.id.btn_find)).setTextColor(Color.WHITE);
				((Button) findViewById(R.id.btn_find)).setEnabled(true);
			} else {
				((Button) findViewById(R.id.btn_find)).setTextColor(0xFFD0EFC6);
				((Button) findViewById(R.id.btn_find)).setEnabled(false);
			}
		}
	}
}
