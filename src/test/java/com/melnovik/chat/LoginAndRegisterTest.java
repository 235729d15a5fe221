/*
 * Drives the login, register and forgot-password screens under Robolectric against the test
 * backend, and checks both what the screens show and what the backend stores. Small helpers type
 * into fields and click buttons. captcha asks for a code and reads the issued one back from
 * BackendServer, so a test can submit the real code. Register and forgot screens are built from
 * the intent the login screen started for a result, and their result is passed back to login
 * afterward, so each flow runs login, then the child screen, then login again, in that order.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import com.dranolia.chat.MytApplication;
import com.easemob.applib.model.User;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;
import com.melnovik.chat.activity.ForgotActivity;
import com.melnovik.chat.activity.LoginActivity;
import com.melnovik.chat.activity.MainActivity;
import com.melnovik.chat.activity.RegisterActivity;
import com.melnovik.chat.activity.ServiceHotLineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Login, register, forgot password. */
public class LoginAndRegisterTest extends AppTestSupport {

	/**
	 * Advances the main looper's clock by the given seconds, so delayed work posted to it, such as
	 * the update check or the captcha countdown, runs without real waiting.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Fills username, then password, then clicks; it does not wait for any result, so callers
	 * check toasts or started activities themselves.
	 */
	private static void press(LoginActivity login, String name, String password) {
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** The login button pressed with these values; returns whether MainActivity opened. */
	private static boolean logInWith(LoginActivity login, String name, String password) {
		// Both parts are needed: the wait ensures some activity was started, and
		// getNextStartedActivity then takes it off the queue and checks that it is MainActivity,
		// so any other started screen gives false.
		press(login, name, password);
		return waitFor(() -> shadowOf(login).peekNextStartedActivity() != null)
				&& MainActivity.class.getName().equals(shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Asks a captcha for the mobile on a register or forgot screen; returns the code the backend sent. */
	private static String captcha(Activity screen, String mobile) {
		// The backend keeps the last code per mobile. The test waits for it and for the sent toast
		// before returning it, so a mobile the screen refuses fails here.
		type(screen, R.id.username, mobile);
		screen.findViewById(R.id.btn_getcode).performClick();
		assertTrue(waitFor(() -> BackendServer.lastCaptcha(mobile) != null));
		assertTrue(toasted("信息已发送"));
		return BackendServer.lastCaptcha(mobile);
	}

	@Test
	public void loginStoresTheSessionAndOpensMain() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the update check asks the backend a second later; its newer version is offered
		idle(1);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// The version in the title is the one the test backend reports as newer.
		assertEquals("发现新版本 1.1.0", shadowOf(update).getTitle().toString());
		update.dismiss();

		assertTrue(logInWith(login, PATIENT, PASSWORD));
		assertTrue(login.isFinishing());
		// Login state lives in the "config" preferences: the flag is set and the token is
		// non-empty, while the "xx" key stays absent.
		SharedPreferences config = login.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertTrue(config.getBoolean("longinState", false));
		assertFalse(config.getString("token", "").isEmpty());
		assertNull("no password kept", config.getString("xx", null));
		// Patient id 1 is checked in the application and in the local User table, both tied to the
		// account that just logged in.
		assertEquals(1L, MytApplication.getInstance().getPatientId());
		assertEquals(PATIENT, DbUtils.create(login).findById(User.class, 1L).getUsername());
		assertEquals(PATIENT, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndNoNetwork() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty and blank fields are refused at once, so the latest toast is read right after the
		// click; a single space counts as an empty password.
		press(login, "", PASSWORD);
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		press(login, PATIENT, " ");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		// A wrong password is refused by the backend later, so toasted is used; no screen opens
		// and the login flag stays false.
		press(login, PATIENT, "wrong1");
		assertTrue(toasted("用户名或密码错误"));
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(login.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("longinState", false));

		offline();
		// Offline, the refusal comes before any request, so the toast is already the latest right
		// after the click.
		press(login, PATIENT, PASSWORD);
		assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void loggedInLoginSkipsToMain() {
		// With a session stored, a freshly built login screen forwards to MainActivity, and
		// btn_login is not in its content at all.
		logIn();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		opened(login, MainActivity.class);
		assertNull(login.findViewById(R.id.btn_login));
	}

	@Test
	public void registerWithTheIssuedCaptchaThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "注册");
		// RegisterActivity is built from the very intent login started for a result, so
		// returnResult can later route the result back with the matching request.
		Intent toRegister = startedForResult(login).intent;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		String mobile = "13911112222";
		String code = captcha(register, mobile);
		Button getCode = (Button) register.findViewById(R.id.btn_getcode);
		// After a code is sent, the button is disabled and counts down; one idle second brings the
		// label to 59.
		assertFalse(getCode.isEnabled());
		idle(1);
		assertEquals("剩余 59秒", getCode.getText().toString());

		type(register, R.id.verify, code);
		type(register, R.id.password, "abc123");
		register.findViewById(R.id.btn_find).performClick();
		assertTrue(waitFor(register::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The backend keeps the password as typed, so it can be compared directly.
		assertEquals("abc123", BackendServer.user(mobile).get("password"));

		// RESULT_OK and the returned intent fill login's username and password fields; logging in
		// with the filled password proves the registration end to end.
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		returnResult(register, login, toRegister);
		assertEquals(mobile, text(login, R.id.username));
		assertTrue(logInWith(login, mobile, text(login, R.id.password)));
		assertEquals(mobile, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void registerRefusesBadMobileShortPasswordAndWrongCaptcha() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button getCode = (Button) register.findViewById(R.id.btn_getcode);
		// A ten-digit number fails the local mobile check: the button stays enabled, and after
		// settle the backend holds no code for it.
		type(register, R.id.username, "1391111222");
		getCode.performClick();
		assertEquals("请输入有效的手机号码!", ShadowToast.getTextOfLatestToast());
		assertTrue(getCode.isEnabled());
		settle();
		assertNull(BackendServer.lastCaptcha("1391111222"));

		String mobile = "13911112222";
		String code = captcha(register, mobile);
		// Idling the full 60 seconds ends the countdown, shows the retry label and re-enables the
		// button.
		idle(60);
		assertEquals("重新验证", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		type(register, R.id.verify, code);
		// Five characters is below the 6-18 range the toast names, so nothing is submitted.
		type(register, R.id.password, "abc12");
		register.findViewById(R.id.btn_find).performClick();
		assertEquals("新密码长度应该在6-18位之间!", ShadowToast.getTextOfLatestToast());
		// Picks a code that surely differs from the issued one: "111111" if the real code is
		// "000000", otherwise "000000". The backend refuses it and creates no user.
		type(register, R.id.verify, code.equals("000000") ? "111111" : "000000");
		type(register, R.id.password, "abc123");
		register.findViewById(R.id.btn_find).performClick();
		assertTrue(toasted("验证码错误或已过期"));
		assertFalse(register.isFinishing());
		assertNull(BackendServer.user(mobile));
	}

	@Test
	public void registerOpensTheServiceHotlineWhichCalls() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.tv_custom_service).performClick();
		// The hotline screen is built from the intent register started, and its call button starts
		// an ACTION_CALL intent with a tel: URI.
		ServiceHotLineActivity hotline = Robolectric.buildActivity(ServiceHotLineActivity.class,
				opened(register, ServiceHotLineActivity.class)).setup().get();
		hotline.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(hotline).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-1234-567", call.getDataString());
	}

	@Test
	public void forgotPasswordReplacesItAtTheBackend() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "忘记密码");
		Intent toForgot = startedForResult(login).intent;
		ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class, toForgot).setup().get();
		// PATIENT is an existing account, so the code is issued for a reset rather than a new
		// user.
		String code = captcha(forgot, PATIENT);

		// The wrong-code attempt must leave the stored password at PASSWORD; this is checked
		// before the right code is tried.
		type(forgot, R.id.verify, code.equals("000000") ? "111111" : "000000");
		type(forgot, R.id.password, "654321");
		forgot.findViewById(R.id.btn_find).performClick();
		assertTrue(toasted("验证码错误或已过期"));
		assertEquals(PASSWORD, BackendServer.user(PATIENT).get("password"));

		// The password field still holds "654321", so only the code changes on the second try.
		type(forgot, R.id.verify, code);
		forgot.findViewById(R.id.btn_find).performClick();
		assertTrue(waitFor(forgot::isFinishing));
		assertEquals("654321", BackendServer.user(PATIENT).get("password"));

		// The returned result fills login's password field, and the kept username logs in with the
		// new password.
		returnResult(forgot, login, toForgot);
		assertEquals("654321", text(login, R.id.password));
		assertTrue(logInWith(login, text(login, R.id.username), "654321"));
	}
}
