/*
 * Feeds push payloads through PushManager.deliverPayload and checks the notifications, feedback
 * receipts and contact reloads they cause. It then tests the per-account contact database: saving
 * and reading doctors, assistants and contacts, switching chat accounts, and upgrading from older
 * schemas. push() idles the main looper after each delivery, so handlers have run before any
 * assertion. Doctor and assistant lists are held both by model() and by MytApplication, and a
 * buddy-list reload must fill both.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.dranolia.chat.MytApplication;
import com.dranolia.chat.domain.User;
import com.dranolia.chat.utils.UserUtils;
import com.easemob.applib.model.DoctorInfo;
import com.easemob.applib.model.Patient;
import com.easemob.applib.model.Waiter;
import com.igexin.sdk.PushManager;
import com.melnovik.chat.activity.FinalPageActivity;
import com.melnovik.chat.activity.MainActivity;
import com.quarilix.chat.service.ConnectionService;
import com.quarilix.chat.service.IConnectServiceCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Push messages (the client id posted at the start: HomeScreenTest) and the contact store. */
public class PushAndContactsTest extends AppTestSupport {
	/**
	 * The Robolectric application context, used for delivering pushes and locating database files.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void newsPushPostsNoticeOpeningThatArticle() {
		// The feedback count is read first, so the test can check that this push added exactly one
		// receipt.
		int receipts = PushManager.getInstance().getFeedbacks().size();
		push("{\"action\":\"news://3\",\"body\":\"周末义诊\"}");
		List<Notification> posted = shadowOf(notifications()).getAllNotifications();
		assertEquals("handled once", 1, posted.size());
		assertEquals(receipts + 1, PushManager.getInstance().getFeedbacks().size());
		Notification notice = posted.get(0);
		// Title, text and ticker are built from the push body; auto-cancel lets the notice go away
		// once tapped.
		assertEquals("资讯", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("周末义诊", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertEquals("资讯:周末义诊", String.valueOf(notice.tickerText));
		assertTrue((notice.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// The notice's pending intent opens FinalPageActivity for article 3, whose title then
		// loads from the backend.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(FinalPageActivity.class.getName(), open.getComponent().getClassName());
		FinalPageActivity page = Robolectric.buildActivity(FinalPageActivity.class, open).setup().get();
		TextView title = (TextView) page.findViewById(R.id.tv_news_detail_title);
		assertTrue(waitFor(() -> "阜外医院周末义诊".equals(title.getText().toString())));

		// a second article's notice leaves the first one opening its own
		push("{\"action\":\"news://4\",\"body\":\"社区义诊\"}");
		// The second notice must not overwrite the first's saved intent, so its cicleId extra
		// stays 3.
		assertEquals(2, shadowOf(notifications()).getAllNotifications().size());
		assertEquals(3, shadowOf(notice.contentIntent).getSavedIntent().getLongExtra("cicleId", -1));
	}

	@Test
	public void newsPushWithoutANumberStillPostsItsNotice() {
		// An action with no id, or a non-numeric one, still posts a notice for each push.
		push("{\"action\":\"news\",\"body\":\"一\"}");
		push("{\"action\":\"news://abc\",\"body\":\"二\"}");
		assertEquals(2, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void unreadablePushPostsNothing() {
		// Text that is not JSON and an action of another kind both post nothing.
		push("not json");
		push("{\"action\":\"other://x\",\"body\":\"?\"}");
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void buddyListPushReloadsAndStoresDoctorsAndAssistants() throws Exception {
		logIn();
		Robolectric.buildActivity(MainActivity.class).setup();
		final AtomicInteger refreshes = new AtomicInteger();
		// This callback counts buddy-list refreshes; it is registered before the push so that the
		// single refresh is seen.
		ConnectionService.mConnectionManager.mConnectServiceBinder.register(new IConnectServiceCallback.Stub() {
			public void refreshBuddyList() {
				refreshes.incrementAndGet();
			}
		});
		push("{\"action\":\"refresh://buddyList\"}");
		// The reload is awaited through the waiter list, and then the refresh must have happened
		// exactly once.
		assertTrue(waitFor(() -> model().getWaiterList().size() == 1));
		assertEquals("handled once", 1, refreshes.get());

		// doctorNicks sorts by user name, so both stores compare as the same string whatever their
		// iteration order.
		assertEquals("{doctor1=王建国, doctor3=赵志强}", doctorNicks(model().getDoctorList()));
		assertEquals("{doctor1=王建国, doctor3=赵志强}", doctorNicks(MytApplication.getInstance().getDoctorList()));
		Waiter waiter = model().getWaiterList().keySet().iterator().next();
		assertEquals("waiter1", waiter.getLoginName());
		assertEquals(1, waiter.getWaiterId());
		assertEquals("upload/head/patient_waiter.png", waiter.getHeadPic());
		assertEquals("小助手", MytApplication.getInstance().getWaiterList().keySet().iterator().next().getUserName());
	}

	@Test
	public void contactListsAreKeptPerChatAccount() {
		// The chat user name picks the database file, named PATIENT + "_demo.db".
		MytApplication.getInstance().setUserName(PATIENT);
		DoctorInfo doctor = new DoctorInfo();
		doctor.setUserName("doctor1");
		doctor.setUserId("1");
		doctor.setNick("王建国");
		doctor.setHeadPic("upload/d.png");
		doctor.setDepartments("心内科");
		doctor.setHosptial("协和医院");
		model().saveDoctorList(Collections.singletonList(doctor));
		model().saveWaiterList(Collections.singletonList(new Waiter("waiter1", "小助手", 1, "upload/w.png")));
		User user = new User();
		user.setUsername("13900000000");
		user.setNick("张三");
		user.setAvatar("upload/a.png");
		user.setPatientId(7);
		model().saveContactList(Collections.singletonList(user));

		assertTrue(app.getDatabasePath(PATIENT + "_demo.db").exists());
		DoctorInfo stored = model().getDoctorList().keySet().iterator().next();
		assertEquals("1", stored.getUserId());
		assertEquals("王建国", stored.getNick());
		assertEquals("upload/d.png", stored.getHeadPic());
		assertEquals("心内科", stored.getDepartments());
		assertEquals("协和医院", stored.getHosptial());
		Map.Entry<Patient, User> contact = model().getContactList().entrySet().iterator().next();
		assertEquals(7, contact.getKey().getPatientId());
		assertEquals("张三", contact.getValue().getNick());
		assertEquals("upload/a.png", contact.getValue().getAvatar());
		assertEquals("upload/w.png", UserUtils.getUserInfo("waiter1").getHeadPic());

		// another chat account gets a database of its own
		MytApplication.getInstance().logout(null);
		MytApplication.getInstance().setUserName("13900000000");
		// The new account's database starts empty. Closing it and switching back reopens the first
		// account's file, where the assistant is still stored.
		assertTrue(model().getDoctorList().isEmpty());
		assertTrue(app.getDatabasePath("13900000000_demo.db").exists());
		model().closeDB();
		MytApplication.getInstance().setUserName(PATIENT);
		assertEquals("小助手", model().getWaiterList().keySet().iterator().next().getUserName());
	}

	@Test
	public void databaseUpgradesFromOlderVersions() {
		MytApplication.getInstance().setUserName(PATIENT);
		File file = app.getDatabasePath(PATIENT + "_demo.db");
		// Runs twice, for version 1 and then version 3. Each pass rebuilds an old-schema file from
		// scratch with tables named as below and sets its version, so opening it through model()
		// has to bring it up to date.
		for (int version = 1; version <= 3; version += 2) {
			file.getParentFile().mkdirs();
			file.delete();
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
			old.execSQL("CREATE TABLE uers (nick TEXT, patient_id INTEGER, rank INTEGER, status INTEGER, isVip TEXT,"
					+ " sex TEXT, birthday TEXT, username TEXT PRIMARY KEY)");
			old.execSQL("CREATE TABLE waiters (loginname TEXT, waiterid INTEGER, username TEXT PRIMARY KEY)");
			old.execSQL("CREATE TABLE doctors (introduction TEXT, authentication TEXT, userid INTEGER, jobtitle TEXT,"
					+ " headpic TEXT, hosptial TEXT, departments TEXT, nick TEXT, username TEXT PRIMARY KEY)");
			// Version 3 already has the avatar column and the pref table; version 1 has neither.
			if (version == 3) {
				old.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT");
				old.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT)");
			}
			old.setVersion(version);
			old.close();

			// closeDB drops any open handle, so the next call opens the freshly written file.
			model().closeDB();
			// After opening, an assistant's head picture and a contact's avatar both round-trip,
			// and disabled groups read as null.
			model().saveWaiterList(Collections.singletonList(new Waiter("waiter1", "小助手", 1, "upload/w.png")));
			assertEquals("upload/w.png", model().getWaiterList().keySet().iterator().next().getHeadPic());
			User user = new User();
			user.setUsername("13900000000");
			user.setAvatar("upload/a.png");
			model().saveContactList(Collections.singletonList(user));
			assertEquals("upload/a.png", model().getContactList().values().iterator().next().getAvatar());
			assertNull(model().getDisabledGroups());
			model().closeDB();
		}
	}

	/**
	 * Delivers the payload as UTF-8 bytes under fixed task and message ids, then idles the main
	 * looper so posted handlers finish before the caller asserts.
	 */
	private void push(String payload) {
		PushManager.getInstance().deliverPayload(app, "task", "msg", payload.getBytes(StandardCharsets.UTF_8));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Copies the values and keys a TreeMap by user name, giving a sorted string such as
	 * {doctor1=..., doctor3=...} whatever the source map's order.
	 */
	private static String doctorNicks(Map<DoctorInfo, DoctorInfo> doctors) {
		Map<String, String> nicks = new TreeMap<String, String>();
		for (DoctorInfo d : new ArrayList<DoctorInfo>(doctors.values())) {
			nicks.put(d.getUserName(), d.getNick());
		}
		return nicks.toString();
	}
}
