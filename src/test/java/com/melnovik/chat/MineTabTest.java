/*
 * Exercises the Mine tab of MainActivity and the screens it leads to: patient detail view and
 * edit, my-service reports and account detail, each built by Robolectric against the test backend.
 * Show and edit screens are built from the intent their parent started for a result. Edits travel
 * back through returnResult in reverse order, from edit to show to main, so each parent's refresh
 * can be checked. BackendServer is read to confirm what a save sent, and the offline and
 * stale-token cases check that nothing is saved or that the user is sent to login.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dranolia.chat.MytApplication;
import com.easemob.applib.model.PatientInfo;
import com.easemob.applib.model.Profile;
import com.easemob.applib.utils.Utils;
import com.easemob.chat.EMChatManager;
import com.melnovik.chat.activity.AccountDetailActivity;
import com.melnovik.chat.activity.EditPatientDetailActivity;
import com.melnovik.chat.activity.FinalPageActivity;
import com.melnovik.chat.activity.LoginActivity;
import com.melnovik.chat.activity.MainActivity;
import com.melnovik.chat.activity.MyServiceActivity;
import com.melnovik.chat.activity.ShowPatientDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import backend.BackendServer;

/** Mine and the patient details, my service, account detail. */
public class MineTabTest extends AppTestSupport {

	/**
	 * Each call builds and sets up a new MainActivity and switches it to the Mine tab.
	 */
	private static MainActivity mineTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_mine).performClick();
		return main;
	}

	/**
	 * clear() first drops the current time and milliseconds, so date(2015, 1, 3) is 3 February
	 * 2015 at 00:00:00.000 local time, with the month zero-based as Calendar counts it.
	 */
	private static long date(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}

	@Test
	public void mineLoggedOutOpensLoginFromEachEntry() {
		MainActivity main = mineTab();
		// Logged out, each of the four entries must open the login screen.
		for (int entry : new int[] { R.id.personal_patient_entry, R.id.rl_my_service_entry, R.id.account_detail_entry,
				R.id.rl_qr_code_entry }) {
			main.findViewById(entry).performClick();
			opened(main, LoginActivity.class);
		}
	}

	@Test
	public void mineShowsTheBackendsNameAndSavesAnEditedProfile() {
		logIn();
		MainActivity main = mineTab();
		// The header name arrives from the backend asynchronously, so it is waited for.
		assertTrue(waitFor(() -> "张三".equals(text(main, R.id.tv_name))));

		main.findViewById(R.id.personal_patient_entry).performClick();
		// By the time the detail screen is started, the patient info is also stored in the local
		// database.
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult toShow = startedForResult(main);
		assertEquals(ShowPatientDetailActivity.class.getName(), toShow.intent.getComponent().getClassName());
		assertEquals("张三", Utils.readPatientInfoFromDb().getProfile().getName());
		ShowPatientDetailActivity show = Robolectric.buildActivity(ShowPatientDetailActivity.class, toShow.intent)
				.setup().get();
		// The seven fields are joined by newlines so one assertion compares them all; timestamps
		// go through day() rather than being written out as dates.
		assertEquals("张三\n男\n" + day(315504000000L) + "\n13800138000\nZY20150001\n" + day(1420070400000L) + "\n"
				+ day(1420675200000L) + "\n",
				text(show, R.id.tv_name) + "\n" + text(show, R.id.tv_sex) + "\n" + text(show, R.id.tv_birthday) + "\n"
						+ text(show, R.id.tv_mobile) + "\n" + text(show, R.id.tv_hospital_number) + "\n"
						+ text(show, R.id.tv_treat_date) + "\n" + text(show, R.id.tv_operation_date) + "\n");

		show.findViewById(R.id.btn_edit).performClick();
		ShadowActivity.IntentForResult toEdit = startedForResult(show);
		EditPatientDetailActivity edit = Robolectric.buildActivity(EditPatientDetailActivity.class, toEdit.intent)
				.setup().get();
		assertEquals("张三", text(edit, R.id.name));
		type(edit, R.id.name, "李四");
		edit.findViewById(R.id.laySex).performClick();
		AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 is the second sex choice; idling the looper after the positive button lets the
		// dialog's handler update the field.
		shadowOf(sex).clickOnItem(1);
		sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("女", text(edit, R.id.sex));
		// pickDate takes a zero-based month, so month 1 shows as "-02-"; the age field is set by
		// picking a birthday.
		pickDate(edit, R.id.treatdate, 2015, 1, 3);
		assertEquals("2015-02-03", text(edit, R.id.treatdate));
		pickDate(edit, R.id.operationdate, 2015, 1, 10);
		pickDate(edit, R.id.age, 1981, 5, 6);
		edit.findViewById(R.id.tv_save).performClick();
		assertTrue(waitFor(edit::isFinishing));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// The backend keeps name, gender and birthday in a nested profile map and the two
		// treatment dates at the top level, all as the millisecond values date() builds; female is
		// stored as "F".
		Map<String, Object> me = BackendServer.user(PATIENT);
		@SuppressWarnings("unchecked")
		Map<String, Object> profile = (Map<String, Object>) me.get("profile");
		assertEquals("李四", profile.get("name"));
		assertEquals("F", profile.get("gender"));
		assertEquals(date(1981, 5, 6), profile.get("birthday"));
		assertEquals(date(2015, 1, 3), me.get("hospitalizedDate"));
		assertEquals(date(2015, 1, 10), me.get("operationDate"));

		returnResult(edit, show, toEdit.intent);
		// The birthday shows as 1981-06-06 because the picker's month 5 is June.
		assertEquals("李四 女 1981-06-06 2015-02-03", text(show, R.id.tv_name) + " " + text(show, R.id.tv_sex) + " "
				+ text(show, R.id.tv_birthday) + " " + text(show, R.id.tv_treat_date));
		assertEquals("李四", Utils.readPatientInfoFromDb().getProfile().getName());
		// The show screen is finished before its result is passed on to main.
		show.finish();
		returnResult(show, main, toShow.intent);
		assertEquals("the header shows the returned patient", "李四", text(main, R.id.tv_name));
		// back on the tab, the header asks the backend again
		main.findViewById(R.id.tv_tab_home).performClick();
		main.findViewById(R.id.tv_tab_mine).performClick();
		assertTrue(waitFor(() -> "李四".equals(text(main, R.id.tv_name))));
	}

	@Test
	public void editKeepsThePreselectedSexAndGivesOneAgeForOneBirthday() {
		// A birthday twenty years back, but one day later in the year, is not yet reached this
		// year, so the age is 19 rather than 20.
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -20);
		birthday.add(Calendar.DAY_OF_MONTH, 1);
		PatientInfo info = new PatientInfo();
		info.setProfile(new Profile());
		info.getProfile().setGender("F");
		info.getProfile().setBirthday(birthday.getTimeInMillis());
		EditPatientDetailActivity edit = Robolectric.buildActivity(EditPatientDetailActivity.class,
				new Intent().putExtra("patientInfo", info)).setup().get();
		assertEquals("not yet had this year's birthday", "19", text(edit, R.id.age));
		// Picking that same date again must give the same age as the initial fill.
		pickDate(edit, R.id.age, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH),
				birthday.get(Calendar.DAY_OF_MONTH));
		assertEquals("19", text(edit, R.id.age));

		// Confirming without choosing keeps the preselected female entry, and the passed info's
		// gender stays "F".
		edit.findViewById(R.id.laySex).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("女", text(edit, R.id.sex));
		assertEquals("F", info.getProfile().getGender());
	}

	@Test
	public void editRefusesEmptyOrBlankNamesAndNoNetwork() {
		logIn();
		PatientInfo info = new PatientInfo();
		info.setId(1);
		info.setProfile(new Profile());
		EditPatientDetailActivity edit = Robolectric.buildActivity(EditPatientDetailActivity.class,
				new Intent().putExtra("patientInfo", info)).setup().get();
		// Each pair is an input name and the toast expected for it: empty, all spaces, and a
		// leading space are each refused.
		String[][] cases = { { "", "姓名不能为空!" }, { "   ", "姓名不能为空格!" }, { " 李四", "姓名第一个字符不能为空格!" } };
		for (String[] c : cases) {
			type(edit, R.id.name, c[0]);
			edit.findViewById(R.id.tv_save).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		type(edit, R.id.name, "李四");
		// Offline, the save is refused at once. settle then lets pending work run, so the open
		// screen and the absence of any "updated" line in the backend log show that no save
		// reached the backend.
		offline();
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(edit.isFinishing());
		assertTrue(BackendServer.log().stream().noneMatch(l -> l.contains("updated")));
	}

	@Test
	public void staleSessionLogsOutAndOpensLogin() {
		logIn();
		// With a token the backend rejects, the account screen finishes, opens login, clears the
		// login flag and leaves the chat account.
		MytApplication.getInstance().setToken("expired");
		AccountDetailActivity account = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
		assertTrue(waitFor(account::isFinishing));
		assertEquals("未登录或登录已过期", ShadowToast.getTextOfLatestToast());
		opened(account, LoginActivity.class);
		assertFalse(account.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("longinState", true));
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void myServiceListsReportsAndShowsOne() {
		logIn();
		MyServiceActivity service = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
		ListView list = (ListView) service.findViewById(R.id.lv_visit);
		// The reports load asynchronously, so the adapter count is waited for; populateItems makes
		// the list build its rows so texts can read them.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		shadowOf(list).populateItems();
		assertEquals("术后六个月评估报告\n术后三个月评估报告\n", texts(list));

		// Row 1 starts FinalPageActivity with type extra 4, and the page then loads its content
		// from the backend.
		shadowOf(list).performItemClick(1);
		Intent toReport = shadowOf(service).getNextStartedActivity();
		assertEquals(4, toReport.getIntExtra("type", -1));
		FinalPageActivity page = Robolectric.buildActivity(FinalPageActivity.class, toReport).setup().get();
		View content = page.findViewById(R.id.tv_news_detail_content);
		assertTrue(waitFor(() -> texts(content).contains("心功能恢复良好")));
	}

	@Test
	public void myServiceOfflineShowsTheStoredReports() {
		logIn();
		// A first online visit stores the reports; once the backend is stopped, a second screen
		// still lists two reports from that store.
		Robolectric.buildActivity(MyServiceActivity.class).setup();
		settle();
		BackendServer.stop();
		MyServiceActivity offline = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
		ListView list = (ListView) offline.findViewById(R.id.lv_visit);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		shadowOf(list).populateItems();
		assertTrue(texts(list).contains("术后三个月评估报告"));
	}

	@Test
	public void accountDetailListsOrdersWithPeriodPriceAndMark() {
		logIn();
		AccountDetailActivity account = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
		ListView list = (ListView) account.findViewById(R.id.list);
		// Each row shows order id, service name, a start--end period and the price. The first row
		// carries the in-progress mark and the second the finished mark, checked by the resource
		// each ImageView's drawable was created from.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals(View.VISIBLE, account.findViewById(R.id.listlayout_ll).getVisibility());
		shadowOf(list).populateItems();
		assertEquals("2\n术后随访一年\n" + day(1436486400000L) + "--" + day(1893456000000L) + "\n999.0\n"
				+ "1\n术后随访半年\n" + day(1420761600000L) + "--" + day(1436486400000L) + "\n599.0\n", texts(list));
		int[] marks = { R.drawable.inprogress, R.drawable.finished };
		for (int i = 0; i < 2; i++) {
			ImageView mark = (ImageView) list.getChildAt(i).findViewById(R.id.expired_iv);
			assertEquals(marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
		}
	}
}
