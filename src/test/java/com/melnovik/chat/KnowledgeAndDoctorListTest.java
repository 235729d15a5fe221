/*
 * Covers the article lists of KnowledgeStoreActivity, which is titled as the knowledge store for
 * type 2 and as free clinics for type 3. It also covers FinalPageActivity as article detail and as
 * electronic record, and the doctor lists of OrderDoctorListActivity for types 0 and 1. Screens
 * are opened with a type extra, and lists are read once their adapter reaches an exact count.
 * Refreshes are driven by a synthetic drag. BackendServer is stopped, restarted or given error
 * replies to check the fallback to the xUtils store, the error layout and retry. Row images are
 * judged by the resource id their bitmap was decoded from.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranolia.chat.adapter.FamousDoctorOrderAdapter;
import com.dranolia.chat.fragment.EmptyLayout;
import com.easemob.applib.model.Article;
import com.easemob.applib.model.Doctor;
import com.easemob.applib.model.DoctorProduct;
import com.easemob.applib.model.Profile;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.melnovik.chat.activity.FinalPageActivity;
import com.melnovik.chat.activity.KnowledgeStoreActivity;
import com.melnovik.chat.activity.OrderDoctorListActivity;
import com.melnovik.chat.activity.OrderEntryAvtivity;
import com.melnovik.chat.activity.OrderIntroductionAvtivity;
import com.melnovik.chat.activity.OrderPurchaseServieActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The knowledge store and the doctor list. */
public class KnowledgeAndDoctorListTest extends AppTestSupport {

	private static <T extends Activity> T open(Class<T> type, int kind) {
		// setup() takes the activity through create, start and resume, so loading has begun when
		// it returns.
		return Robolectric.buildActivity(type, new Intent().putExtra("type", kind)).setup().get();
	}

	/** The titles of the articles, or the doctors' names, that the list holds once it holds count rows. */
	private static List<String> rows(final Activity activity, int listId, final int count) {
		final ListView list = (ListView) activity.findViewById(listId);
		// Waits until the count equals the given number exactly, so a list holding more rows fails
		// the wait too.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == count));
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows are read as Article titles or as doctors' names; any other item type ends in a
			// ClassCastException.
			out.add(item instanceof Article ? ((Article) item).getTitle()
					: ((DoctorProduct) item).getDoctor().getProfile().getName());
		}
		return out;
	}

	private static int shownResource(ImageView view) {
		// Reads the resource id Robolectric records for a decoded bitmap; the drawable must be a
		// BitmapDrawable or the cast fails.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	private static void pullDown(View layout) {
		// A long downward drag on one column: down at y 10, move to y 1500 after 50 ms, and
		// release there after 100 ms, all sharing one down time.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1500, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1500, 0));
	}

	@Test
	public void knowledgeStoreListsNewestFirstStoresThemAndATapShowsTheArticle() throws Exception {
		KnowledgeStoreActivity store = open(KnowledgeStoreActivity.class, 2);
		assertEquals("知识库", text(store, R.id.tv_title));
		assertEquals("[高血压用药须知, 瑞金医院社区义诊, 阜外医院周末义诊, 搭桥术后如何运动, 冠心病患者的饮食]",
				rows(store, R.id.pull_refresh_list, 5).toString());
		// Every article fetched is also written to the store, which the offline tests rely on.
		List<Article> stored = DbUtils.create(store).findAll(Selector.from(Article.class));
		assertEquals(5, stored.size());

		ListView list = (ListView) store.findViewById(R.id.pull_refresh_list);
		// a row with an icon, recycled for the article without one, shows the default image
		View row = list.getAdapter().getView(1, null, list);
		ImageView icon = (ImageView) row.findViewById(R.id.ciclePic);
		assertTrue(waitFor(() -> icon.getDrawable() != null && shownResource(icon) != R.drawable.default_image));
		list.getAdapter().getView(0, row, list);
		assertTrue(waitFor(() -> icon.getDrawable() != null && shownResource(icon) == R.drawable.default_image));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = opened(store, FinalPageActivity.class);
		// Row 1 carries article id 4 to the detail screen.
		assertEquals(4, detail.getLongExtra("cicleId", -1));

		final FinalPageActivity page = Robolectric.buildActivity(FinalPageActivity.class, detail).setup().get();
		final TextView title = (TextView) page.findViewById(R.id.tv_news_detail_title);
		assertTrue(waitFor(() -> title.getText().length() > 0));
		assertEquals("瑞金医院社区义诊", title.getText().toString());
		assertEquals("资讯详情", text(page, R.id.tv_title));
		String content = text(page, R.id.tv_news_detail_content);
		// The content must come through as text with no markup left in it.
		assertTrue(content, content.length() > 0 && !content.contains("<"));
	}

	@Test
	public void freeClinicsOfflineFallBackToTheStoreAndPullToRefreshMerges() throws Exception {
		KnowledgeStoreActivity clinics = open(KnowledgeStoreActivity.class, 3);
		assertEquals("名医义诊", text(clinics, R.id.tv_title));
		assertEquals("[瑞金医院社区义诊, 阜外医院周末义诊]", rows(clinics, R.id.pull_refresh_list, 2).toString());

		BackendServer.stop();
		// With the backend down, the knowledge store falls back to the store, which holds only the
		// two clinic articles saved by the previous screen.
		KnowledgeStoreActivity store = open(KnowledgeStoreActivity.class, 2);
		assertEquals("[瑞金医院社区义诊, 阜外医院周末义诊]", rows(store, R.id.pull_refresh_list, 2).toString());

		BackendServer.start();
		// After a restart, a pull fetches all five articles and they are merged with the two
		// already shown.
		pullDown(store.findViewById(R.id.chat_swipe_layout));
		assertEquals("[高血压用药须知, 瑞金医院社区义诊, 阜外医院周末义诊, 搭桥术后如何运动, 冠心病患者的饮食]",
				rows(store, R.id.pull_refresh_list, 5).toString());
	}

	@Test
	public void anErrorOrUnreadableReplyKeepsTheShownArticles() throws Exception {
		KnowledgeStoreActivity store = open(KnowledgeStoreActivity.class, 2);
		rows(store, R.id.pull_refresh_list, 5);
		// Every reply is now an error body; its message is toasted and the five shown articles
		// stay.
		answerAll("{\"code\":500,\"msg\":\"服务器忙\"}");
		pullDown(store.findViewById(R.id.chat_swipe_layout));
		assertTrue(toasted("服务器忙"));
		assertEquals(5, ((ListView) store.findViewById(R.id.pull_refresh_list)).getAdapter().getCount());
		// An unreadable reply must also leave the five rows in place.
		answerAll("<html>");
		pullDown(store.findViewById(R.id.chat_swipe_layout));
		settle();
		assertEquals(5, ((ListView) store.findViewById(R.id.pull_refresh_list)).getAdapter().getCount());
	}

	@Test
	public void anElectronicRecordReturnsItsOwnIdAndSuggestion() {
		FinalPageActivity record = Robolectric.buildActivity(FinalPageActivity.class, new Intent().putExtra("type", 1)
				.putExtra("electricRecordId", 7).putExtra("suggestion", "按时服药")).setup().get();
		assertEquals("最新电子病历", text(record, R.id.tv_title));
		// back(null) sets the result to the record id and suggestion this page was opened with.
		record.back(null);
		assertEquals(7, shadowOf(record).getResultIntent().getIntExtra("electricRecordId", 0));
		assertEquals("按时服药", shadowOf(record).getResultIntent().getStringExtra("suggestion"));
	}

	@Test
	public void knowledgeStoreOfflineWithNothingStoredShowsTheNetworkError() {
		BackendServer.stop();
		final KnowledgeStoreActivity store = open(KnowledgeStoreActivity.class, 2);
		final EmptyLayout empty = (EmptyLayout) store.findViewById(R.id.error_layout);
		assertTrue(waitFor(() -> texts(empty).contains("网络异常，点击重试")));
		// Offline with an empty store, the list stays empty and the error layout shows its retry
		// text.
		assertEquals(0, ((ListView) store.findViewById(R.id.pull_refresh_list)).getAdapter().getCount());
	}

	@Test
	public void doctorListFiltersByHospitalAndATapOpensTheOrderScreen() throws Exception {
		OrderDoctorListActivity visit = open(OrderDoctorListActivity.class, 0);
		assertEquals("名医看病", text(visit, R.id.tv_title));
		assertEquals("[王建国, 李秀兰, 赵志强, 陈静, 刘海涛, 孙丽娟]", rows(visit, R.id.lv_doctor_orderable, 6).toString());

		visit.findViewById(R.id.rl_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.ll_1).performClick();
		// The filter clears the list at once, before reloading it, so a count of 0 precedes the
		// filtered two.
		assertEquals("the list is told at once", 0, ((ListView) visit.findViewById(R.id.lv_doctor_orderable)).getCount());
		assertEquals("[赵志强, 陈静]", rows(visit, R.id.lv_doctor_orderable, 2).toString());
		assertFalse(popup.isShowing());

		ListView list = (ListView) visit.findViewById(R.id.lv_doctor_orderable);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("陈静", ((DoctorProduct) opened(visit, OrderPurchaseServieActivity.class)
				.getSerializableExtra("DoctorProduct")).getDoctor().getProfile().getName());

		// a row with a face, recycled for a doctor without one, shows the default icon
		DoctorProduct faceless = new DoctorProduct();
		faceless.setDoctor(new Doctor());
		faceless.getDoctor().setProfile(new Profile());
		FamousDoctorOrderAdapter adapter = new FamousDoctorOrderAdapter(visit, R.layout.order_doctor_with_price_item,
				Arrays.asList((DoctorProduct) list.getAdapter().getItem(0), faceless));
		View row = adapter.getView(0, null, list);
		ImageView face = (ImageView) row.findViewById(R.id.iv_doctor_icon);
		assertTrue(waitFor(() -> {
			// Each poll advances the clock 50 ms so Picasso's delayed delivery can happen.
			ShadowSystemClock.advanceBy(Duration.ofMillis(50)); // Picasso hands its results on after a delay
			return face.getDrawable() != null && shownResource(face) != R.drawable.doctor_icon;
		}));
		// Reusing the row for the faceless doctor must replace the loaded face with the default
		// icon.
		adapter.getView(1, row, list);
		assertTrue(waitFor(() -> {
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			return face.getDrawable() != null && shownResource(face) == R.drawable.doctor_icon;
		}));
	}

	@Test
	public void surgeryListsAuthenticatedDoctorsAndGoesThroughTheIntroduction() {
		OrderDoctorListActivity surgery = open(OrderDoctorListActivity.class, 1);
		assertEquals("名医手术", text(surgery, R.id.tv_title));
		// The surgery list holds only three of the six doctors.
		assertEquals("[王建国, 赵志强, 刘海涛]", rows(surgery, R.id.lv_doctor_orderable, 3).toString());

		ListView list = (ListView) surgery.findViewById(R.id.lv_doctor_orderable);
		list.performItemClick(list.getChildAt(2), 2, 2);
		OrderIntroductionAvtivity introduction = Robolectric.buildActivity(OrderIntroductionAvtivity.class,
				opened(surgery, OrderIntroductionAvtivity.class)).setup().get();
		// The introduction's order button passes the same doctor on to the order entry screen.
		introduction.findViewById(R.id.btn_order).performClick();
		assertEquals("刘海涛", ((DoctorProduct) opened(introduction, OrderEntryAvtivity.class)
				.getSerializableExtra("DoctorProduct")).getDoctor().getProfile().getName());
	}

	@Test
	public void doctorListOfflineShowsTheErrorAndATapRetries() throws Exception {
		BackendServer.stop();
		OrderDoctorListActivity visit = open(OrderDoctorListActivity.class, 0);
		final EmptyLayout empty = (EmptyLayout) visit.findViewById(R.id.error_layout);
		assertTrue(waitFor(() -> texts(empty).contains("网络异常，点击重试")));
		BackendServer.start();
		// Once the backend is back, clicking the error layout retries; the full list appears and
		// the error layout is hidden.
		empty.performClick();
		rows(visit, R.id.lv_doctor_orderable, 6);
		assertEquals(View.GONE, empty.getVisibility());
	}
}
