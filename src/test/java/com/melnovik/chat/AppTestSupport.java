package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranolia.chat.MytApplication;
import com.quarilix.chat.service.ConnectionService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What the job tests share: the backend stand-in on a free port (the JVM proxy points the app at it), the
 * ConnectionService that MainActivity binds,
 * waiting on the main looper while the app's requests run, a patient logged in as LoginActivity leaves one,
 * and the texts a view tree shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	public static final String PATIENT = "13800138000";
	public static final String PASSWORD = "123456";

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
		// the host's part in bindService: ConnectionService runs and hands on its binder
		Application app = RuntimeEnvironment.getApplication();
		ConnectionService service = Robolectric.buildService(ConnectionService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
				service.onBind(null));
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/** Runs the main looper until the condition holds (10 s at most); returns whether it did. */
	public static boolean waitFor(Callable<Boolean> condition) {
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					return false;
				}
				looper.poll(20);
				looper.idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return true;
	}

	/** Lets the requests in flight complete: runs the looper for the given time. */
	public static void settle(long millis) {
		final long end = System.currentTimeMillis() + millis;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** The state a successful login leaves: the token, the patient id and the login flag. */
	public static void logIn() {
		MytApplication app = MytApplication.getInstance();
		String token = BackendServer.issueToken(PATIENT);
		app.setToken(token);
		app.setPatientId(((Number) BackendServer.user(PATIENT).get("id")).longValue());
		app.setUserName(PATIENT);
		app.setPassword(PASSWORD);
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("token", token).putBoolean("longinState", true).commit();
	}

	/** The intent the activity started next, asserted to open the given screen. */
	public static Intent opened(Activity from, Class<? extends Activity> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/** Every text that the visible views of a tree show, in order, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
