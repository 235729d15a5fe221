package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranolia.chat.DemoHXSDKHelper;
import com.dranolia.chat.DemoHXSDKModel;
import com.dranolia.chat.MytApplication;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.melnovik.chat.activity.ImageActivity;
import com.melnovik.chat.activity.MainActivity;
import com.quarilix.chat.service.ConnectionService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What the tests share: the backend stand-in on a free port (the JVM proxy points the app at it), the
 * ConnectionService that MainActivity binds, the chat stand-in and contact store as a new process finds them,
 * waiting on the main looper while the app's requests run, a patient logged in as LoginActivity leaves one,
 * and the steps and readings of the screens that several tests go through.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	public static final String PATIENT = "13800138000";
	public static final String PASSWORD = "123456";
	/**
	 * This field is static so answerAll() and stopBackend() share it. At most one answering server
	 * runs at a time.
	 */
	private static HttpServer answering;

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
		// the host's part in bindService: ConnectionService runs and hands on its binder
		Application app = RuntimeEnvironment.getApplication();
		// onCreate sets ConnectionService.mConnectionManager, which onBind then reads.
		ConnectionService service = Robolectric.buildService(ConnectionService.class).create().get();
		// The shadow now hands this binder to any bindService call for ConnectionService.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
				service.onBind(null));
		// every test runs in one JVM: the chat session and the contact store's database start over, and only
		// this application's chat listeners stay registered
		EMChatManager.getInstance().logout(null);
		EMChatManager.getInstance().keepLatestListenersOnly();
		// The contact store's database is closed so the next use opens it afresh, as a new process
		// would.
		model().closeDB();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
		if (answering != null) {
			answering.stop(0);
			answering = null;
		}
	}

	/** From now on every request gets this body (a server's error or an unreadable reply), not the backend's answer. */
	public static void answerAll(final String body) throws IOException {
		if (answering != null) answering.stop(0);
		// Port 0 takes any free port on the loopback address. A backlog of 0 uses the system
		// default.
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answering.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The request body is drained before replying, so the client has finished sending.
			ex.getRequestBody().readAllBytes();
			// An empty body gives length 0, which HttpServer takes as chunked; close() still ends
			// the reply.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		answering.start();
		// Only the proxy port changes. The proxy host in effect stays as it was.
		System.setProperty("http.proxyPort", String.valueOf(answering.getAddress().getPort()));
	}

	/** Runs the main looper until the condition holds (30 s at most: a slow or busy machine); returns whether it did. */
	public static boolean waitFor(Callable<Boolean> condition) {
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		// The limit is wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 30000;
		try {
			// A condition that already holds returns at once without running the looper.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					return false;
				}
				// poll waits up to 20 ms for posts from other threads, then idle runs everything
				// due.
				looper.poll(20);
				looper.idle();
			}
		} catch (Exception e) {
			// A condition that throws fails the test instead of counting as false.
			throw new AssertionError(e);
		}
		return true;
	}

	/**
	 * Lets the requests in flight complete: runs the main looper until no worker of the HTTP stand-in is alive
	 * and nothing is due (a check that a refused step sent nothing then holds on any machine).
	 */
	public static void settle() {
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		// the workers first: once none is alive, all they handed to the main thread is queued
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpHandler"))
				&& looper.isIdle());
	}

	/** Runs the looper for the given time (the start runner: pictures load too). */
	public static void settle(long millis) {
		// This is real elapsed time; the looper keeps running meanwhile.
		final long end = System.currentTimeMillis() + millis;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** The state a successful login leaves: the token, the patient id, the login flag and the chat account. */
	public static void logIn() {
		MytApplication app = MytApplication.getInstance();
		String token = BackendServer.issueToken(PATIENT);
		app.setToken(token);
		app.setPatientId(((Number) BackendServer.user(PATIENT).get("id")).longValue());
		app.setUserName(PATIENT);
		app.setPassword(PASSWORD);
		// The key names must match what the app reads. commit() writes synchronously, so the next
		// screen sees them.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("token", token).putBoolean("longinState", true).commit();
		// The callbacks are empty, so the outcome of the chat login is not awaited.
		EMChatManager.getInstance().login(PATIENT, PASSWORD, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	public static DemoHXSDKModel model() {
		return ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getModel();
	}

	public static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The device without a network, as the app's checks see it. */
	public static void offline() {
		// A null active network is what the app's checks see as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Whether the latest toast comes to show this text. */
	public static boolean toasted(final String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The day a backend time shows as on the screens. */
	public static String day(long ms) {
		// The default time zone is used here, as on the screens.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the (first) view of the screen that shows this text. */
	public static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches views whose text contains this text. get(0) throws when none
		// does.
		found.get(0).performClick();
	}

	/** Clicks the view, sets the date wheel of the popup it opens and confirms. */
	public static void pickDate(Activity activity, int id, int year, int month, int day) {
		activity.findViewById(id).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) ((ViewGroup) popup.getContentView().findViewById(R.id.time_picker)).getChildAt(0))
				.updateDate(year, month, day);
		popup.getContentView().findViewById(R.id.btn_time_submit).performClick();
	}

	/** The activity started for a result, taken off the list of started ones too (opened() then sees later starts). */
	public static ShadowActivity.IntentForResult startedForResult(Activity activity) {
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		// Clearing this start keeps opened() from seeing it later.
		shadowOf(activity).clearNextStartedActivities();
		return next;
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	public static void returnResult(Activity from, Activity to, Intent request) {
		// The request intent lets the result reach the screen under the request it made.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** MainActivity switched to the review tab, once the list shows the given number of check-ups. */
	public static ListView reviewTab(final int records) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_review).performClick();
		final ListView list = (ListView) main.findViewById(R.id.pull_refresh_list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == records && list.getChildCount() == records));
		return list;
	}

	/** Taps a picture of a check-up's row; returns the viewer that opens. */
	public static Intent tapPicture(ListView list, int row, final int picture) {
		final GridView grid = (GridView) list.getChildAt(row).findViewById(R.id.child_grid);
		assertTrue(waitFor(() -> grid.getChildCount() > picture));
		grid.performItemClick(grid.getChildAt(picture), picture, 0);
		// This is read from the application, which records starts made by any of its activities.
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
		return viewer;
	}

	/** The intent the activity started next, asserted to open the given screen. */
	public static Intent opened(Activity from, Class<? extends Activity> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A missing start fails with a message instead of a NullPointerException.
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
		// GONE and INVISIBLE subtrees are both skipped, children included.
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
