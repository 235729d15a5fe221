/*
 * Robolectric tests of the appointment form and the two purchase screens, checking what each
 * action leaves in BackendServer's appointments and orders, or which toast it shows instead.
 * withDoctor builds the DoctorProduct extra that OrderEntryAvtivity and
 * OrderPurchaseServieActivity read, and fill enters a range of form fields in the order the form
 * checks them. Tests that expect a request call logIn first. Tests that expect a refusal leave the
 * login out, go offline, or use answerAll to replace every reply.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.easemob.applib.model.DoctorProduct;
import com.easemob.applib.utils.Utils;
import com.melnovik.chat.activity.FinalPageActivity;
import com.melnovik.chat.activity.LoginActivity;
import com.melnovik.chat.activity.OrderEntryAvtivity;
import com.melnovik.chat.activity.OrderPurchaseServieActivity;
import com.melnovik.chat.activity.PurchaseProtocolActivity;
import com.melnovik.chat.activity.PurchaseServieActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

/** The appointment form and buying a service. */
public class AppointmentAndPurchaseTest extends AppTestSupport {

	/** The backend's doctor 刘海涛 and his product 105, as the doctor list hands them on. */
	private static Intent withDoctor() {
		// The single-quoted JSON goes through the app's own parser; price 40000 is shown as 400 on
		// the order screen.
		return new Intent().putExtra("DoctorProduct", Utils.parseCommonResult("{'product':{'id':105,'price':40000},"
				+ "'doctor':{'hospital':'上海瑞金医院','profile':{'name':'刘海涛'}}}", DoctorProduct.class));
	}

	/** Fills the form's fields from..to-1 (name, id, mobile, date, subject, description). */
	private static void fill(Activity e, int from, int to) {
		// Steps are indexed 0 to 5 in form order, so fill(e, i, i + 1) enters exactly one field.
		Runnable[] steps = { () -> type(e, R.id.et_contact_name, "张三"), () -> type(e, R.id.et_id, "110101199001011234"),
				() -> type(e, R.id.ed_mobile_no, "13900001111"), () -> pickDate(e, R.id.tv_operation_time, 2026, 2, 15),
				() -> type(e, R.id.tv_subject, "冠脉搭桥"), () -> type(e, R.id.et_describte, "胸闷三个月") };
		for (int i = from; i < to; i++)
			steps[i].run();
	}

	@Test
	public void aFullAppointmentIsStoredByTheBackend() {
		logIn();
		OrderEntryAvtivity entry = Robolectric.buildActivity(OrderEntryAvtivity.class, withDoctor()).setup().get();
		assertEquals("刘海涛", text(entry, R.id.tv_doctor));
		fill(entry, 0, 6);
		assertEquals("2026-03-15", text(entry, R.id.tv_operation_time));
		entry.findViewById(R.id.btn_order).performClick();
		// The form sends asynchronously, so the test waits until the backend has stored one
		// appointment.
		assertTrue(waitFor(() -> BackendServer.appointments().size() == 1));
		Map<String, Object> stored = BackendServer.appointments().get(0);
		String sent = "";
		// A "|" follows each field, so a missing value would appear as "null|" and fail the
		// comparison.
		for (String f : new String[] { "name", "idNumber", "mobile", "subject", "description", "hospital", "doctor" })
			sent += stored.get(f) + "|";
		assertEquals("张三|110101199001011234|13900001111|冠脉搭桥|胸闷三个月|上海瑞金医院|刘海涛|", sent);
		assertEquals("2026-03-15", day((Long) stored.get("date")));
		// patientId must equal the id of the logged-in patient.
		assertEquals(BackendServer.user(PATIENT).get("id"), ((Number) stored.get("patientId")).intValue());
		assertTrue(waitFor(() -> entry.isFinishing()));
		assertEquals("感谢您的预约，我们将在24小时内将于您联系", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachEmptyFieldIsRefusedWithItsOwnToastThenTheBackendRefusesWithoutLogin() {
		OrderEntryAvtivity entry = Robolectric.buildActivity(OrderEntryAvtivity.class, withDoctor()).setup().get();
		String[] toasts = { "联系人姓名不能为空", "联系人身份证号不能为空", "联系人手机号不能为空", "手术意向时间不能为空",
				"预约项目不能为空", "病情描述不能为空" };
		// Each click reports the first empty field with its own toast and opens nothing; that one
		// field is then filled, so the next click reaches the next field.
		for (int i = 0; i < toasts.length; i++) {
			entry.findViewById(R.id.btn_order).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(entry).getNextStartedActivity());
			fill(entry, i, i + 1);
		}
		// With every field filled but no login, the backend refuses: LoginActivity opens, nothing
		// is stored, and the form stays open.
		entry.findViewById(R.id.btn_order).performClick();
		assertTrue(toasted("未登录或登录已过期"));
		opened(entry, LoginActivity.class);
		assertTrue(BackendServer.appointments().isEmpty());
		assertFalse(entry.isFinishing());
	}

	@Test
	public void buyingAServiceReachesTheBackendAndTheUnpaidAnswerSaysPaymentFailed() {
		logIn();
		PurchaseServieActivity buy = Robolectric.buildActivity(PurchaseServieActivity.class,
				new Intent().putExtra("serviceName", "李华主任随访服务")).setup().get();
		final ListView list = (ListView) buy.findViewById(R.id.list);
		assertTrue(waitFor(() -> list.getChildCount() == 3));
		// The header's name comes first, then each row's duration, unit, price and currency, in
		// list order.
		assertEquals("李华主任随访服务\n6\n个月\n599\n元\n1\n年\n999\n元\n1\n天\n1000\n元\n", texts(buy.findViewById(R.id.doctorName))
				+ texts(list));
		RadioButton first = (RadioButton) list.getChildAt(0).findViewById(R.id.cb);
		RadioButton second = (RadioButton) list.getChildAt(1).findViewById(R.id.cb);
		// The first product starts selected, and selecting the second clears the first, as in a
		// single radio group across rows.
		assertTrue(first.isChecked());
		second.performClick();
		assertTrue(waitFor(() -> !first.isChecked() && second.isChecked()));

		buy.findViewById(R.id.btn_buy).performClick();
		assertTrue(toasted("支付失败"));
		// The newest order carries product 2 from the second row and the ALIPAY channel, and it
		// stays unpaid, which is why the payment-failed toast shows.
		Map<String, Object> order = BackendServer.orders().get(BackendServer.orders().size() - 1);
		assertEquals(2L, ((Number) order.get("productId")).longValue());
		assertEquals("ALIPAY", order.get("channel"));
		assertEquals(false, order.get("paid"));
		// The Alipay order string carries the backend order id as out_trade_no.
		assertTrue(PayTask.getLastOrderInfo().contains("out_trade_no=\"" + order.get("id") + "\""));
		assertNull(shadowOf(buy).getNextStartedActivity());
	}

	@Test
	public void productsWithoutTheirListAreNoneAndTheScreenCloses() throws Exception {
		// The reply has no product list, so the screen reports no products and closes.
		answerAll("{\"code\":0,\"msg\":\"成功\",\"data\":{}}");
		PurchaseServieActivity buy = Robolectric.buildActivity(PurchaseServieActivity.class,
				new Intent().putExtra("serviceName", "李华主任随访服务")).setup().get();
		assertTrue(toasted("暂无相关产品!"));
		assertTrue(buy.isFinishing());
	}

	@Test
	public void payChannelsAreExclusiveUnionPayIsRefusedAndWechatGetsTheBackendRequest() {
		logIn();
		OrderPurchaseServieActivity buy = Robolectric.buildActivity(OrderPurchaseServieActivity.class, withDoctor())
				.setup().get();
		// 40000 from the product is shown as 400.
		assertEquals("400", text(buy, R.id.tv_price));
		CheckBox alipay = (CheckBox) buy.findViewById(R.id.cb_alipay);
		CheckBox wechat = (CheckBox) buy.findViewById(R.id.cb_wechat);
		CheckBox union = (CheckBox) buy.findViewById(R.id.cb_union);
		assertTrue(alipay.isChecked());
		alipay.performClick();
		// Clicking a checked box does not uncheck it, so one channel always stays chosen.
		assertTrue("a checked box stays checked", alipay.isChecked());
		// UnionPay is refused with a toast and stays unchecked, and Alipay keeps the choice.
		union.performClick();
		assertEquals("银联支付暂未开通!", ShadowToast.getTextOfLatestToast());
		assertFalse(union.isChecked());
		assertTrue(alipay.isChecked());
		wechat.performClick();
		assertTrue(wechat.isChecked());
		assertFalse(alipay.isChecked());

		// Counting first means the order this click creates is found at index before.
		final int before = BackendServer.orders().size();
		buy.findViewById(R.id.btn_buy).performClick();
		// Waits for both the new order and a WeChat pay request whose prepayId is "wx" followed by
		// that order's id.
		assertTrue(waitFor(() -> BackendServer.orders().size() > before && WXAPIFactory.getLastReq() != null
				&& ("wx" + BackendServer.orders().get(before).get("id")).equals(((PayReq) WXAPIFactory.getLastReq()).prepayId)));
		Map<String, Object> order = BackendServer.orders().get(before);
		assertEquals(105L, ((Number) order.get("productId")).longValue());
		assertEquals("WEIXIN", order.get("channel"));

		// Switching back to Alipay clears WeChat, and buying again fails as the unpaid Alipay path
		// does.
		alipay.performClick();
		assertFalse(wechat.isChecked());
		buy.findViewById(R.id.btn_buy).performClick();
		assertTrue(toasted("支付失败"));
	}

	@Test
	public void buyingIsRefusedWithoutProductLoginOrNetwork() {
		// Without a DoctorProduct extra, buying is refused before any request.
		OrderPurchaseServieActivity none = Robolectric.buildActivity(OrderPurchaseServieActivity.class, new Intent())
				.setup().get();
		none.findViewById(R.id.btn_buy).performClick();
		assertEquals("未选择任何产品!", ShadowToast.getTextOfLatestToast());

		int orders = BackendServer.orders().size();
		OrderPurchaseServieActivity buy = Robolectric.buildActivity(OrderPurchaseServieActivity.class, withDoctor())
				.setup().get();
		buy.findViewById(R.id.btn_buy).performClick();
		assertTrue(toasted("未登录或登录已过期"));
		opened(buy, LoginActivity.class);

		logIn();
		// Offline after login, the purchase is refused, and settle then shows that the order count
		// did not change.
		offline();
		buy.findViewById(R.id.btn_buy).performClick();
		assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(orders, BackendServer.orders().size());
	}

	@Test
	public void theProtocolLinkShowsThePurchaseProtocol() {
		PurchaseServieActivity buy = Robolectric.buildActivity(PurchaseServieActivity.class,
				new Intent().putExtra("serviceName", "李华主任随访服务")).setup().get();
		buy.findViewById(R.id.tv_purchase_protocol).performClick();
		PurchaseProtocolActivity protocol = Robolectric.buildActivity(PurchaseProtocolActivity.class,
				opened(buy, PurchaseProtocolActivity.class)).setup().get();
		FinalPageActivity shown = Robolectric.buildActivity(FinalPageActivity.class,
				opened(protocol, FinalPageActivity.class)).setup().get();
		final TextView content = (TextView) shown.findViewById(R.id.tv_news_detail_content);
		assertTrue(waitFor(() -> content.getText().length() > 0));
		assertEquals("购买协议", text(shown, R.id.tv_title));
		assertTrue(content.getText().toString().contains("服务自支付成功之日起生效，服务期内不可转让。"));
	}
}
