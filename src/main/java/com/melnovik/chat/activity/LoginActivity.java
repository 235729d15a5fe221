/*
 * Signs a user in: the credentials are first posted to the app's sign-in endpoint, then used for
 * the chat SDK login, and only after both succeed does the activity open MainActivity and finish.
 * A successful server login stores the token, patient id and user row locally before the chat
 * login starts. The progressShow flag, set when the dialog opens and cleared when it is cancelled,
 * makes the later callbacks drop their result once the user has cancelled. When the chat helper
 * already reports a logged-in user, onCreate jumps straight to MainActivity without building the
 * form.
 */
package com.melnovik.chat.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.model.Data;
import com.easemob.applib.model.LoginResult;
import com.easemob.applib.model.User;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.DemoHXSDKHelper;
import com.dranolia.chat.MytApplication;
import com.dranolia.chat.update.UpdateManager;
import com.dranolia.chat.utils.CommonUtils;
import com.melnovik.chat.R;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Not used as a request code in this class; forgot and register both start with request code
	 * 0.
	 */
	public static final int REQUEST_CODE_SETNICK = 1;
	private EditText userNameEt;
	private EditText passwordEt;

	/**
	 * True while the progress dialog is open and not cancelled; callbacks check it before acting.
	 */
	private boolean progressShow;
	/**
	 * Set only on the early-exit path in onCreate, where no views are inflated.
	 */
	private boolean autoLogin = false;
	
	private ProgressDialog pd;
	/**
	 * Copy of mPassword taken when the request starts, used as the chat SDK password.
	 */
	private  String currentPassword;

	private  String mPassword;
	private  String mUsername;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果用户名密码都有，直接进入主页面
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			// Returns before setContentView, so the view fields stay null, and this activity is
			// not finished here.
			autoLogin = true;
			startActivity(new Intent(LoginActivity.this, MainActivity.class));

			return;
		}
		setContentView(R.layout.activity_login);

		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText(getString(R.string.login));
		userNameEt = (EditText) findViewById(R.id.username);
		passwordEt = (EditText) findViewById(R.id.password);
		
        // Pre-fills the password from the "xx" key of the config preferences; a null value leaves
        // the field empty. The key is removed after a successful sign-in.
        String savedPassword = getSharedPreferences("config", MODE_PRIVATE).getString("xx", null);
        passwordEt.setText(savedPassword);
        
        userNameEt.addTextChangedListener(new TextChange());
        passwordEt.addTextChangedListener(new TextChange());
		// Pre-fills the last user name held by the application and moves the cursor to its end.
		if (MytApplication.getInstance().getUserName() != null) {
			String userName = MytApplication.getInstance().getUserName();
			userNameEt.setText(userName);
			userNameEt.setSelection(userName.length());
		}

		checkUpdate();
		
	}
	
	
	/**
	 * Marks the update check as started on the application, then runs UpdateManager one second
	 * later through a Handler on the thread that called onCreate.
	 */
	private void checkUpdate() {
		MytApplication.getInstance().setCheckStatu(true);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {

				UpdateManager manager = new UpdateManager(LoginActivity.this,false);
				// 检查软件更新
				manager.checkUpdate();
			}
		}, 1000);
	}
	

	/**
	 * 忘记密码
	 * 
	 * @param view
	 */
	public void forgot(View view) {
		// Shares request code 0 with register, so onActivityResult fills the fields from either
		// screen's result.
		startActivityForResult(new Intent(this, ForgotActivity.class), 0);
	}

	/**
	 * 登录
	 * 
	 * 
	 */
	public void login(View view) {
		// Both values are trimmed, so a password typed with surrounding spaces is sent without
		// them.
		mUsername = userNameEt.getText().toString().trim();
		mPassword = passwordEt.getText().toString().trim();

		if (TextUtils.isEmpty(mUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		 // The typed user name also becomes the nick pushed to the chat SDK after login.
		 MytApplication.currentUserNick = mUsername;
		progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);

		// Cancelling the dialog does not stop the request; it only makes the callbacks ignore
		// their results.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();

		currentPassword = mPassword;
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", mUsername);
		params.addBodyParameter("password", mPassword);
		// Fixed app id sent with every sign-in.
		params.addBodyParameter("appId", "2");
		Utils.RequestMethod(Constant.getSignInUrl(), params, HttpRequest.HttpMethod.POST, new HttpRequestCallback<String>() {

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
				if(progressShow){
					String result = responseInfo.result;
					LoginResult loginResult = Utils.parseCommonResult(result, LoginResult.class);
					if(loginResult != null){
						// A nonzero code is a server-side rejection: show its message and close
						// the dialog.
						if(loginResult.getCode() != 0){
							Utils.showToast(LoginActivity.this, loginResult.getMsg());
							pd.dismiss();
						}else{
							Data data = loginResult.getData();
							if(data != null){
								// With code 0 and data present, the token and user id are kept
								// both in memory and in the config preferences, and the saved "xx"
								// password is dropped.
								MytApplication.getInstance().setToken(data.getToken());
								MytApplication.getInstance().setPatientId(data.getUser().getId());
								SharedPreferences mySharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
								SharedPreferences.Editor editor = mySharedPreferences.edit(); 
								editor.putString("token", data.getToken());
								editor.putBoolean("longinState", true);
								editor.putLong("id", data.getUser().getId());
								editor.remove("xx");
								// commit writes synchronously, so the token is on disk before the
								// chat login begins.
								editor.commit();
								
								DbUtils db = DbUtils.create(LoginActivity.this);
								try {
									User loginUser = data.getUser();
									// A DbException is only logged; the chat login still runs.
									db.save(loginUser);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
							// Reached for code 0 even when data is null, in which case nothing was
							// stored before the chat login.
							HXLogin();
						}
					}else{
						// An unparsable reply only closes the dialog, with no message.
						pd.dismiss();
					}
				}	
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.showToast(LoginActivity.this, getString(R.string.network_exception));
				pd.dismiss();
			}

			@Override
			public void onException(int statusCode) {
				Utils.showToast(LoginActivity.this, getString(R.string.network_exception));
				pd.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 0 is handled; the result intent supplies the "phone" and "passwd"
		// extras that fill the fields.
		if (resultCode == RESULT_OK && requestCode == 0) {
			String userName = data.getStringExtra("phone");
			String passwd = data.getStringExtra("passwd");
			userNameEt.setText(userName);
			passwordEt.setText(passwd);

		}
	}

	private void HXLogin(){
		EMChatManager.getInstance().login(mUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				if (!progressShow) {
					return;
				}
				// Credentials are stored on the application only after the chat login succeeds.
				MytApplication.getInstance().setUserName(mUsername);
				MytApplication.getInstance().setPassword(currentPassword);
				try {

					// If loading conversations or opening the main page throws, the exception is
					// logged and the nick update below is skipped.
					EMChatManager.getInstance().loadAllConversations();

					pd.dismiss();
					toMainPage();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// The nick update runs after MainActivity has been started; a failure is only
				// logged.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MytApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				// A cancelled dialog suppresses the error toast as well.
				if (!progressShow) {
					return;
				}
				// Dismissing the dialog and showing the toast are posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "HX " + getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
	}
	/**
	 * 进入主页面
	 */
	private void toMainPage() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the login screen from the back stack.
		finish();
	}

	/**
	 * 强制退出登录并提示登录失效
	 */
	private void forcelogout() {
		// Dismisses the dialog, logs the application out and shows the expiry message, all on the
		// UI thread; it is not called in this class.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd.dismiss();
				MytApplication.getInstance().logout(null);
				Utils.showToast(
						getApplicationContext(),
						getString(R.string.login_failure_failed));
			}
		});
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		// Same request code as forgot, so the registration result pre-fills the form through
		// onActivityResult.
		startActivityForResult(new Intent(this, RegisterActivity.class), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (autoLogin) {
			return;
		}
	}
	/**
	 * Enables the login button only while both fields are non-empty and dims its text otherwise;
	 * it is attached to both fields so an edit to either re-checks both.
	 */
	class TextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			boolean Sign2 = userNameEt.getText().length() > 0;
			boolean Sign3 = passwordEt.getText().length() > 0;
			
			// The non-short-circuit & on two booleans gives the same result as && here.
			if (Sign2 & Sign3) {
				((Button)findViewById(R.id.btn_login)).setTextColor(Color.WHITE);
				((Button)findViewById(R.id.btn_login)).setEnabled(true);
			}
			else {
				((Button)findViewById(R.id.btn_login)).setTextColor(0xFFD0EFC6);
				((Button)findViewById(R.id.btn_login)).setEnabled(false);
			}
		}

	} 
}
