/*
 * Starts the app through its launch intent and checks the home screen against BackendServer. The
 * areas covered are the push client id posted at start, the three tabs with home visible, the
 * recommended doctors, the home entries, the hotline dialog and the cloud clinic detail. Screens
 * opened by a tap are built from the intent that tap started, so each flow continues as on a
 * device. Records the backend kept, such as posted client ids and orders, are read back to check
 * what the app sent.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranolia.chat.MytApplication;
import com.easemob.applib.model.DoctorProduct;
import com.igexin.sdk.PushManager;
import com.melnovik.chat.activity.CloudClinicActivity;
import com.melnovik.chat.activity.CloudClinicDetailActivity;
import com.melnovik.chat.activity.KnowledgeStoreActivity;
import com.melnovik.chat.activity.MainActivity;
import com.melnovik.chat.activity.OrderDoctorListActivity;
import com.melnovik.chat.activity.OrderPurchaseServieActivity;
import com.melnovik.chat.activity.PurchaseServieActivity;
import com.melnovik.chat.activity.VisitServiceProcedureAvtivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

/** The start, the recommended doctors, the home entries and the cloud clinic. */
public class HomeScreenTest extends AppTestSupport {

	private MainActivity startLauncher() throws Exception {
		// The launch intent is resolved from the manifest's launcher entry; asserting its class
		// proves the launcher opens MainActivity, and visible() attaches the window so layout and
		// focus take place.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
	}

	private static ListView doctors(MainActivity main) {
		return (ListView) main.findViewById(R.id.lv_doctor_recommend);
	}

	@Test
	public void startRunsTheApplicationAndShowsThreeTabsHomeFirst() throws Exception {
		MainActivity main = startLauncher();
		// The static accessor must return the very object Robolectric created as the application.
		assertSame(RuntimeEnvironment.getApplication(), MytApplication.getInstance());
		// The post happens in the background, so the test waits for it, settles, and then requires
		// exactly one entry so that a repeated post would fail.
		assertTrue(waitFor(() -> !BackendServer.clientIds().isEmpty()));
		settle();
		assertEquals("posted once", 1, BackendServer.clientIds().size());
		Map<String, Object> posted = BackendServer.clientIds().get(0);
		// The posted body carries this device's push client id, the OS type and the app id as the
		// backend receives them.
		assertEquals(PushManager.getInstance().getClientId(), posted.get("clientId"));
		assertEquals("ANDROID", posted.get("osType"));
		assertEquals("2", posted.get("appId"));

		// The tab labels are the last texts in the window, in the order home, review, mine.
		assertTrue(texts(main.getWindow().getDecorView()).endsWith("首页\n复诊\n我的\n"));
		// Fragments are looked up by tag; only the home fragment may be visible at start.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("review").isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // laid out as drawn: the list under the ScrollView must not take the first focus
	public void homeShowsTheRecommendedDoctorsAndATapOpensTheirOrderScreen() throws Exception {
		final MainActivity main = startLauncher();
		// Five rows, although the backend holds six doctors: the home list asks for five.
		assertTrue(waitFor(() -> doctors(main).getChildCount() == 5));
		settle();
		// The list's grandparent is the scrolling container; a scrollY of 0 shows the list did not
		// take focus and scroll the page down.
		assertEquals("opens at its top row", 0, ((View) doctors(main).getParent().getParent()).getScrollY());
		String screen = texts(doctors(main));
		assertTrue(screen, screen.startsWith("王建国\n主任医师\n心外科\n北京阜外医院\n"));
		assertTrue(screen, screen.contains("刘海涛"));
		assertFalse("six doctors, five asked for", screen.contains("孙丽娟"));
		// Prices arrive in cents and are shown in whole units: 30000 / 100 = 300.
		assertTrue("30000 cents", screen.contains("\n300\n元\n"));

		ListView list = doctors(main);
		// Position 2 is the third row; its DoctorProduct travels in the order screen's intent,
		// here product 103.
		list.performItemClick(list.getChildAt(2), 2, 2);
		DoctorProduct chosen = (DoctorProduct) opened(main, OrderPurchaseServieActivity.class)
				.getSerializableExtra("DoctorProduct");
		assertEquals("赵志强", chosen.getDoctor().getProfile().getName());
		assertEquals(103, chosen.getProduct().getId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void homeEntriesOpenTheirScreens() throws Exception {
		MainActivity main = startLauncher();
		// Each row holds a view id, the activity it must open and the type extra expected; the two
		// doctor-list entries open the same activity and differ only by type 0 or 1.
		Object[][] entries = { { R.id.electronic_record_entry, CloudClinicActivity.class, 1 },
				{ R.id.knowledge_store_entry, KnowledgeStoreActivity.class, 2 },
				{ R.id.rl_order_doctor_to_treat, OrderDoctorListActivity.class, 0 },
				{ R.id.rl_famous_doctor_operation, OrderDoctorListActivity.class, 1 } };
		for (Object[] e : entries) {
			main.findViewById((Integer) e[0]).performClick();
			// e[2] is an Object, so assertEquals(Object, Object) is chosen and the int extra is
			// boxed before comparing.
			assertEquals(e[2], opened(main, (Class<? extends Activity>) e[1]).getIntExtra("type", -1));
		}
	}

	@Test
	public void hotlineDialogCallsOnlyOnCall() throws Exception {
		MainActivity main = startLauncher();
		main.findViewById(R.id.ll_famours_treatment_entry).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("400-1234-567", shadowOf(dialog).getMessage().toString());
		// In this dialog the positive button carries the cancel label and the negative one the
		// call label, so each is pressed by role.
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any click handler run before checking that nothing was
		// started.
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.ll_famours_treatment_entry).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("呼叫", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent call = shadowOf(main).getNextStartedActivity();
		// ACTION_CALL dials at once, with the hotline number as a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-1234-567", call.getDataString());
	}

	@Test
	public void cloudClinicOpensTheDetailWhoseButtonsOpenOrderFollowUpAndProcedure() {
		CloudClinicActivity clinic = Robolectric.buildActivity(CloudClinicActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		// This clinic entry only toasts that it is coming soon and starts nothing.
		clinic.findViewById(R.id.rl_cloud_clinic_h).performClick();
		assertEquals("即将上线，敬请期待！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(clinic).getNextStartedActivity());
		clinic.findViewById(R.id.rl_cloud_clinic_f).performClick();
		CloudClinicDetailActivity detail = Robolectric.buildActivity(CloudClinicDetailActivity.class,
				opened(clinic, CloudClinicDetailActivity.class)).setup().get();
		TextView intro = (TextView) detail.findViewById(R.id.tv_intruduction);
		assertTrue(intro.getText().toString().startsWith("本服务只为李华主任做过手术的患者提供"));
		// iv_more toggles the introduction: the first press removes the ellipsis and the line
		// limit, and the second restores six lines ending in an ellipsis.
		detail.findViewById(R.id.iv_more).performClick();
		assertNull(intro.getEllipsize());
		assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
		detail.findViewById(R.id.iv_more).performClick();
		assertEquals(TextUtils.TruncateAt.END, intro.getEllipsize());
		assertEquals(6, intro.getMaxLines());

		detail.findViewById(R.id.btn_buy_order).performClick();
		Intent order = opened(detail, OrderPurchaseServieActivity.class);
		DoctorProduct fixed = (DoctorProduct) order.getSerializableExtra("DoctorProduct");
		// The detail screen builds its product itself, with a fixed name, price, doctor and
		// hospital, rather than loading them.
		assertEquals("李华预约服务", fixed.getProduct().getName());
		assertEquals(100000, fixed.getProduct().getPrice());
		assertEquals("李华", fixed.getDoctor().getProfile().getName());
		assertEquals("北京阜外医院", fixed.getDoctor().getHospital());
		// the backend knows the fixed product: the order is made, unpaid
		logIn();
		Robolectric.buildActivity(OrderPurchaseServieActivity.class, order).setup().get().findViewById(R.id.btn_buy)
				.performClick();
		// Payment fails here, yet the order has already been created at the backend, unpaid.
		assertTrue(toasted("支付失败"));
		Map<String, Object> made = BackendServer.orders().get(BackendServer.orders().size() - 1);
		// The newest order must carry the id the backend knows for the fixed product.
		assertEquals(43521499653120L, ((Number) made.get("productId")).longValue());
		assertEquals(false, made.get("paid"));

		detail.findViewById(R.id.btn_buy_visit).performClick();
		// The follow-up button sends only a service name to the purchase screen.
		assertEquals("李华主任随访服务", opened(detail, PurchaseServieActivity.class).getStringExtra("serviceName"));
		detail.findViewById(R.id.tv_test).performClick();
		opened(detail, VisitServiceProcedureAvtivity.class);
	}
}
