/*
 * Lists orderable doctor products of one of two kinds, chosen by the integer "type" extra, which
 * sets the title, the request URL and the page a tapped row opens. getDoctorList builds the URL
 * with count=10, adding authentication=true for the operation kind and an optional hospital
 * filter, and on success replaces the shared list and refreshes the adapter. Pull-to-refresh and a
 * tap on the empty layout reload without a filter, while the popup from showPopupWindow reloads
 * for one chosen hospital. The EmptyLayout moves from loading to hidden, no-data or network-error
 * depending on the reply.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.model.DoctorProduct;
import com.easemob.applib.model.DoctorProductData;
import com.easemob.applib.model.DoctorProductResult;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.adapter.FamousDoctorOrderAdapter;
import com.dranolia.chat.fragment.EmptyLayout;
import com.dranolia.chat.fragment.FamousDoctorFragment;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.widget.CustomSwipeToRefresh;
import com.melnovik.chat.R;

import java.util.ArrayList;

public class OrderDoctorListActivity extends BaseActivity {

	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	/**
	 * Static, so shared by every instance; the empty-layout tap sets it to STATE_REFRESH.
	 */
	public static int mState = STATE_NONE;

	/**
	 * Shared with the adapter and changed only in place, each change followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<DoctorProduct> doctorProductList = new ArrayList<DoctorProduct>();
	private EmptyLayout mEmptyLayout;
	private CustomSwipeToRefresh swipeRefreshLayout;

	private FamousDoctorOrderAdapter mFamousDoctorOrderAdapter;
	/**
	 * Each instance's own type; getDoctorList reads it again from the intent.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_doctor_list);

		swipeRefreshLayout = (CustomSwipeToRefresh) findViewById(R.id.chat_swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull always reloads unfiltered, dropping any hospital chosen in the popup.
				getDoctorList(null);
			}
		});

		mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mState = STATE_REFRESH;
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

				getDoctorList(null);
			}
		});
		// The loading state stays until a reply arrives; with an unknown type getDoctorList sends
		// no request, so it stays for good.
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		TextView title_text = ((TextView) findViewById(R.id.tv_title));
		RelativeLayout rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		rl_menu.setVisibility(View.VISIBLE);

		// -1 when the extra is absent; such a value matches neither case, leaving the title as
		// laid out.
		type = getIntent().getIntExtra("type", -1);
		
		switch (type) {
		case FamousDoctorFragment.g_Type_Doctor_Treat:
			title_text.setText("名医看病");
			break;
		case FamousDoctorFragment.g_Type_Doctor_Operation:
			title_text.setText("名医手术");
			break;
		}

		ListView doctorListView = (ListView) findViewById(R.id.lv_doctor_orderable);
		doctorListView.setDivider(null);
		mFamousDoctorOrderAdapter = new FamousDoctorOrderAdapter(
				OrderDoctorListActivity.this,
				R.layout.order_doctor_with_price_item, doctorProductList);
		doctorListView.setAdapter(mFamousDoctorOrderAdapter);
		doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The same type picks the next page: the treat kind opens
				// OrderPurchaseServieActivity and the operation kind OrderIntroductionAvtivity,
				// each given the tapped DoctorProduct; any other type ignores the tap.
				switch (type) {
				case FamousDoctorFragment.g_Type_Doctor_Treat:
					startActivity(new Intent(
							OrderDoctorListActivity.this,
							OrderPurchaseServieActivity.class).putExtra(
							"DoctorProduct", doctorProductList.get(position)));
					break;
				case FamousDoctorFragment.g_Type_Doctor_Operation:
					startActivity(new Intent(
							OrderDoctorListActivity.this,
							OrderIntroductionAvtivity.class).putExtra(
							"DoctorProduct", doctorProductList.get(position)));
					break;
				}
				
			}
		});

		getDoctorList(null);
	}

	/**
	 * Opens the hospital filter popup below the view passed in.
	 */
	public void onShowView(View view) {
		showPopupWindow(view);
	}

	private void getDoctorList(final String hospital) {
		type = getIntent().getIntExtra("type", -1);
		String path = null;
		// Example: for the treat kind and hospital "301医院" the path is the recommend URL followed
		// by "?count=10&hospital=301医院"; with a null hospital the filter part is an empty string.
		if (type == FamousDoctorFragment.g_Type_Doctor_Treat) {
			path = Constant.getRecommendDoctorUrl()
					+ "?count=10"
					+ ((hospital != null) ? ("&hospital=" + hospital) : "");
		} else if(type == FamousDoctorFragment.g_Type_Doctor_Operation){
			path = Constant.getRecommendDoctorUrl()
					+ "?count=10&authentication=true"
					+ ((hospital != null) ? ("&hospital=" + hospital) : "");
		}else{
			return;
		}
		Utils.RequestMethod(path, HttpRequest.HttpMethod.GET,
				new HttpRequestCallback<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any reply that reaches here stops the spinner and hides the empty
						// layout, even if the result code reports an error.
						swipeRefreshLayout.setRefreshing(false);
						mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
						String msg = responseInfo.result;

						TLog.analytics("getEvaluationReportList->" + msg);

						DoctorProductResult result = Utils.parseCommonResult(
								msg, DoctorProductResult.class);

						if (null != result) {
							int code = result.getCode();

							if (0 == code) {
								DoctorProductData doctorProductData = result
										.getDoctorProductData();

								if (null != doctorProductData) {
									DoctorProduct[] doctorProducts = doctorProductData
											.getDoctorProducts();
									if (null != doctorProducts) {
										// Cleared only when an array came back; otherwise the
										// previous rows stay.
										doctorProductList.clear();
										for (int i = 0; i < doctorProducts.length; i++) {
											doctorProductList.add(doctorProducts[i]);
										}
										mFamousDoctorOrderAdapter
												.notifyDataSetChanged();
									}

								}
								// An empty list after a code-0 reply, whether from an empty array
								// or from no data at all, shows the no-data state.
								if (doctorProductList.size() == 0) {
									mEmptyLayout
											.setErrorType(EmptyLayout.NODATA);
								}

							} else {
								// On a non-zero code the list is left as it was and
								// checkLoginStatus is given the code.
								Utils.showToast(OrderDoctorListActivity.this,
										result.getMsg());
								Utils.checkLoginStatus(
										OrderDoctorListActivity.this, code);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure and onException act alike: stop the spinner, empty the list and
						// show the network-error layout, whose tap retries unfiltered.
						swipeRefreshLayout.setRefreshing(false);
						doctorProductList.clear();
						mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						mFamousDoctorOrderAdapter.notifyDataSetChanged();
					}

					@Override
					public void onException(int statusCode) {
						swipeRefreshLayout.setRefreshing(false);
						doctorProductList.clear();
						mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						mFamousDoctorOrderAdapter.notifyDataSetChanged();
					}
				});
	}

	private void showPopupWindow(View view) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_window, null);

		final LinearLayout ll0 = (LinearLayout) contentView
				.findViewById(R.id.ll_0);
		LinearLayout ll1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
		LinearLayout ll2 = (LinearLayout) contentView.findViewById(R.id.ll_2);
		LinearLayout ll3 = (LinearLayout) contentView.findViewById(R.id.ll_3);
		LinearLayout ll4 = (LinearLayout) contentView.findViewById(R.id.ll_4);
		LinearLayout ll5 = (LinearLayout) contentView.findViewById(R.id.ll_5);
		LinearLayout ll6 = (LinearLayout) contentView.findViewById(R.id.ll_6);

		// Index order matches the ids ll_0 to ll_6 mapped in the click listener below.
		final String[] hospitals = { "北京阜外医院", "北京安贞医院", "301医院", "北医三院",
				"上海长海医院", "上海瑞金医院", "武汉亚洲心脏病医院" };

		// 设置按钮的点击事件
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View.OnClickListener hospitalClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String hospital = null;
				// An id outside ll_0 to ll_6 leaves hospital null, which makes getDoctorList send
				// no filter.
				switch (v.getId()) {
				case R.id.ll_0:
					hospital = hospitals[0];
					break;
				case R.id.ll_1:
					hospital = hospitals[1];
					break;
				case R.id.ll_2:
					hospital = hospitals[2];
					break;
				case R.id.ll_3:
					hospital = hospitals[3];
					break;
				case R.id.ll_4:
					hospital = hospitals[4];
					break;
				case R.id.ll_5:
					hospital = hospitals[5];
					break;
				case R.id.ll_6:
					hospital = hospitals[6];
					break;
				}
				// Clear right away so old rows are not shown under the new filter, and tell the
				// adapter, so the list does not read rows that are gone while the reply is awaited.
				doctorProductList.clear();
				mFamousDoctorOrderAdapter.notifyDataSetChanged();
				getDoctorList(hospital);
				// Dismissed right after the request starts; the reply arrives later through the
				// callback.
				popupWindow.dismiss();

			}
		};
		ll0.setOnClickListener(hospitalClickListener);
		ll1.setOnClickListener(hospitalClickListener);
		ll2.setOnClickListener(hospitalClickListener);
		ll3.setOnClickListener(hospitalClickListener);
		ll4.setOnClickListener(hospitalClickListener);
		ll5.setOnClickListener(hospitalClickListener);
		ll6.setOnClickListener(hospitalClickListener);

		popupWindow.setTouchable(true);
		// Logs each touch and lets it pass on to the popup's rows.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("popuptouch", "onTouch : ");
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 Popple不能响应onTouchEvent
			}
		});


		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部还是Back键都无法dismiss弹框
		// 设置好参数之后再show
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Together with the background set above, a tap outside the popup closes it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view);

	}

}
