/*
 * Drives the chat screen and the app's handling of incoming chat traffic under Robolectric, with
 * every test starting after logIn has run. Messages and connection errors are pushed in through
 * EMChatManager's deliverMessage and deliverConnectionError. The results are then read from
 * several places: the chat list, the chat SDK's conversation store, the shadow notification
 * manager, toasts and started intents. inBackground replaces the process list the ActivityManager
 * reports, and a notice is expected only when no screen is shown and that report is in place.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dranolia.chat.Constant;
import com.dranolia.chat.db.DbOpenHelper;
import com.easemob.EMError;
import com.easemob.applib.model.DoctorInfo;
import com.easemob.applib.model.Waiter;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.melnovik.chat.activity.ChatActivity;
import com.melnovik.chat.activity.MainActivity;
import com.melnovik.chat.activity.VisitServiceProcedureAvtivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The chat and chat notices. */
public class ChatAndNoticeTest extends AppTestSupport {
	/**
	 * Application context of the Robolectric run, used to reach the ActivityManager, the package
	 * name and the database helper.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedIn() {
		// Runs before each test, so every conversation, notice and error below happens in whatever
		// logged-in state logIn leaves.
		logIn();
	}

	@Test
	public void chatWithTheAssistantFromTheProcedure() {
		VisitServiceProcedureAvtivity procedure = Robolectric.buildActivity(VisitServiceProcedureAvtivity.class)
				.setup().get();
		// The chat screen is built from the intent this tap started, so it gets the same extras a
		// real launch from the procedure screen would.
		click(procedure, "3. 与助理沟通");
		ActivityController<ChatActivity> shown = Robolectric.buildActivity(ChatActivity.class,
				opened(procedure, ChatActivity.class)).setup();
		ChatActivity chat = shown.get();
		assertEquals("私人助理", text(chat, R.id.tv_title));
		type(chat, R.id.et_message, "你好");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("我: 你好", lastItem(chat));
		// The sent message is checked in the SDK's own conversation as well as in the list, so the
		// recipient id and body are those actually handed to the SDK.
		EMMessage sent = last(EMChatManager.getInstance().getConversation("waiter2").getAllMessages());
		assertEquals("waiter2", sent.getTo());
		assertEquals("你好", ((TextMessageBody) sent.getBody()).getMessage());

		// blank text is not sent
		type(chat, R.id.et_message, "  ");
		// Whitespace-only input: the conversation's last message must still be the very object
		// sent before, which shows nothing new was queued.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(sent, last(EMChatManager.getInstance().getConversation("waiter2").getAllMessages()));

		// the assistant's answer shows while the chat is open; once it is left, the screen stops listening
		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("waiter2", new TextMessageBody("您好")));
		assertEquals("私人助理: 您好", lastItem(chat));
		// Once the controller pauses the activity, the next delivered message must not reach the
		// list, so the last row stays the earlier answer.
		shown.pause();
		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("waiter2", new TextMessageBody("在吗")));
		assertEquals("私人助理: 您好", lastItem(chat));
	}

	@Test
	public void messageInBackgroundPostsNoticeWithStoredNickThatOpensChat() {
		DoctorInfo doctor = new DoctorInfo();
		doctor.setUserName("doctor1");
		doctor.setUserId("1");
		doctor.setNick("王建国");
		// The stored doctor and waiter lists supply nicknames: the notice shows the stored nick in
		// place of the sender id, e.g. doctor1 is shown under the doctor's saved nick.
		model().saveDoctorList(Collections.singletonList(doctor));
		model().saveWaiterList(Collections.singletonList(new Waiter("waiter1", "小助手", 1, "upload/w.png")));
		// Without this report the process would not count as backgrounded and no notice would be
		// posted.
		inBackground();

		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("doctor1", new TextMessageBody("复查结果已看")));
		assertEquals("王建国: 复查结果已看", shownText(notice()));
		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("waiter1", new TextMessageBody("在吗")));
		// notice() asserts exactly one notification, so after the second message the earlier
		// notice must have been replaced, not joined by a new one.
		Notification notice = notice();
		assertEquals("小助手: 在吗", shownText(notice));

		// The saved intent is what tapping the notice would start; building ChatActivity from it
		// checks it leads to the waiter's conversation, titled by nick, with the message listed.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("小助手", text(chat, R.id.tv_title));
		assertEquals("小助手: 在吗", lastItem(chat));
	}

	@Test
	public void messageInForegroundPostsNoNotice() {
		// the process in the foreground, no screen shown
		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("doctor1", new TextMessageBody("一")));
		// a screen shown, the process reported in the background
		Robolectric.buildActivity(VisitServiceProcedureAvtivity.class).setup();
		// Even with the process reported as cached, a shown activity keeps the app in front, so
		// neither delivery may post a notice.
		inBackground();
		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("doctor1", new TextMessageBody("二")));
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void messageFromAMutedUserPostsNoNotice() {
		ContentValues muted = new ContentValues();
		muted.put("disabled_ids", "doctor1");
		// Writes the muted id straight into the pref table; only doctor1 is listed, so doctor2's
		// message still produces exactly one notice.
		DbOpenHelper.getInstance(app).getWritableDatabase().insert("pref", null, muted);
		inBackground();
		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("doctor1", new TextMessageBody("一")));
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("doctor2", new TextMessageBody("二")));
		assertNotNull(notice());
	}

	@Test
	public void cmdMessageToastsItsAction() {
		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("admin", new CmdMessageBody("reload")));
		assertTrue(toasted("收到透传消息reload"));
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		// a second one shows one more toast: the receiver is registered once
		int shown = ShadowToast.shownToastCount();
		EMChatManager.getInstance().deliverMessage(EMMessage.createReceiveMessage("admin", new CmdMessageBody("update")));
		assertTrue(toasted("收到透传消息update"));
		// Drains pending main-looper work so a duplicate toast from a second receiver registration
		// would be counted before the comparison.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void conflictOrRemovedAccountOpensMainFlagged() {
		EMChatManager.getInstance().deliverConnectionError(EMError.CONNECTION_CONFLICT);
		Intent conflict = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), conflict.getComponent().getClassName());
		// The activity is started from the application context rather than an activity, which
		// Android only allows with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((conflict.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, conflict).setup().get();
		assertTrue(main.isConflict);

		// Empties the queue so the next getNextStartedActivity returns the intent for the removed
		// account, not the earlier conflict intent.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		EMChatManager.getInstance().deliverConnectionError(EMError.USER_REMOVED);
		Intent removed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(removed.getBooleanExtra(Constant.ACCOUNT_REMOVED, false));
		main = Robolectric.buildActivity(MainActivity.class, removed).setup().get();
		assertTrue(main.getCurrentAccountRemoved());
	}

	/** The process as the OS reports it once the app is in the background. */
	private void inBackground() {
		// A single entry for this app's own package and pid replaces the whole list;
		// IMPORTANCE_CACHED ranks below foreground, so any check of running processes reads the
		// app as not in front.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	private Notification notice() {
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		// Fails unless exactly one notification is posted; an empty list fails here rather than
		// with an index error.
		assertEquals(1, all.size());
		return all.get(0);
	}

	private static String shownText(Notification n) {
		// String.valueOf turns a missing text into the string "null", so the assertion fails with
		// a readable value instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static String lastItem(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.lv_messages);
		// Fails early when the list has no adapter yet; the last row is the newest message, read
		// as the String the adapter holds.
		assertNotNull(list.getAdapter());
		return (String) list.getItemAtPosition(list.getCount() - 1);
	}

	private static <T> T last(List<T> list) {
		// Throws IndexOutOfBoundsException on an empty list, failing the test at that point.
		return list.get(list.size() - 1);
	}
}
