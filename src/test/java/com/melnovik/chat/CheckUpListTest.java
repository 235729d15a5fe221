/*
 * Checks the review tab's check-up records against BackendServer and the local xUtils database.
 * The tests cover how records are listed, how a tapped picture opens the image viewer, how a long
 * press deletes a record, and what shows offline or without a login. Each test opens the tab
 * expecting a record count. It then compares the list text, started intents, toasts, the backend's
 * stored diagnoses and the database rows.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.applib.model.ProcessCase;
import com.lidroid.xutils.DbUtils;
import com.melnovik.chat.activity.ImageActivity;
import com.melnovik.chat.activity.LoginActivity;
import com.melnovik.chat.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The check-up records of the review tab (ReviewFragment). */
public class CheckUpListTest extends AppTestSupport {
	/**
	 * Prefix of every picture address the viewer receives; the record id and file name follow it,
	 * e.g. record 2 with file 3.png.
	 */
	private static final String PICTURES = "http://download.clinic-files.example/upload/diagnosis/";

	@Test
	public void reviewTabShowsTheRecordsNewestFirstAndAPictureOpensImageActivity() {
		logIn();
		ListView list = reviewTab(2);
		String shown = texts(list);
		// The newest record leads the list text: its day, the type line, the note label and then
		// the note itself.
		assertTrue(shown, shown.startsWith(day(1436486400000L) + "\n复查\n备注：\n术后六个月复查\n"));
		assertTrue(shown, shown.indexOf("术后六个月复查") < shown.indexOf("术后三个月复查"));

		// Tapping picture 1 of row 0 passes all of that record's pictures plus position 1, so the
		// viewer opens on the tapped picture.
		Intent viewer = tapPicture(list, 0, 1);
		assertArrayEquals(new String[] { PICTURES + "2/2.png", PICTURES + "2/3.png" },
				viewer.getStringArrayExtra("images"));
		assertEquals(1, viewer.getIntExtra("position", -1));
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
		ImageView photo = (ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(waitFor(() -> photo.getDrawable() != null));
	}

	@Test
	public void longPressDeleteRemovesTheRecordAtTheBackendInTheListAndInTheStore() throws Exception {
		logIn();
		ListView list = reviewTab(2);
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		// The record must exist in the store first, so that the null lookup after deleting proves
		// the delete removed it.
		assertNotNull(db.findById(ProcessCase.class, 2L));

		// cancelled: nothing goes
		list.getChildAt(0).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除当前记录？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(2, list.getChildCount());

		list.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row goes only after the backend answers, hence the wait; afterwards the backend, the
		// list and the store must all lack record 2 while record 1 remains.
		assertTrue(waitFor(() -> list.getChildCount() == 1));
		assertEquals("删除病程成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BackendServer.diagnoses().size());
		assertEquals(1L, ((Number) BackendServer.diagnoses().get(0).get("id")).longValue());
		assertTrue(texts(list).contains("术后三个月复查"));
		assertNull(db.findById(ProcessCase.class, 2L));
		assertNotNull(db.findById(ProcessCase.class, 1L));

		// offline: refused with a toast, nothing goes
		offline();
		list.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_isnot_available),
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, BackendServer.diagnoses().size());
		assertEquals(1, list.getChildCount());
	}

	@Test
	public void offlineTheStoredRecordsShowWithTheirPictures() {
		logIn();
		reviewTab(2);
		// The first opening fills the store; once the backend stops, the second opening must show
		// the same records in the same order, with their picture addresses.
		BackendServer.stop();
		ListView list = reviewTab(2);
		String shown = texts(list);
		assertTrue(shown, shown.indexOf("术后六个月复查") < shown.indexOf("术后三个月复查"));
		Intent viewer = tapPicture(list, 0, 1);
		assertArrayEquals(new String[] { PICTURES + "2/2.png", PICTURES + "2/3.png" },
				viewer.getStringArrayExtra("images"));
	}

	@Test
	public void aRefusedListIsSilentTheFirstTimeThenSendsToLogin() {
		// With no logIn, opening MainActivity shows no toast at all; only tapping the review tab
		// shows the expired-login toast and starts LoginActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.tv_tab_review).performClick();
		assertTrue(toasted("未登录或登录已过期"));
		opened(main, LoginActivity.class);
	}
}
