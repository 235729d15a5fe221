/*
 * Shows the user's order history as a list and links to the service purchase screen. onCreate
 * binds the views and attaches an OrderAdapter that shares the activity's orders list, then calls
 * getOrderList once. getOrderList sends a GET request. Its callback appends the returned orders to
 * that shared list and then tells the adapter to redraw, so the adapter never keeps its own copy.
 * The list container is made visible only once at least one order arrives. A non-zero server code
 * closes the screen.
 */
package com.melnovik.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.Order;
import com.easemob.applib.model.OrderData;
import com.easemob.applib.model.OrderResult;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Snippet;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.utils.CommonUtils;
import com.melnovik.chat.R;

import java.util.ArrayList;

public class AccountDetailActivity extends BaseActivity {
	private LinearLayout listlayout_ll;
	private ListView listView;
	private OrderAdapter orderAdapter;
	/**
	 * Shared with the adapter by reference and filled only by the request callback, which appends
	 * to it rather than replacing it.
	 */
	private ArrayList<Order> orders = new ArrayList<Order>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_title)).setText("账户明细");
		listlayout_ll = (LinearLayout)findViewById(R.id.listlayout_ll);

		Button buyNowBtn = (Button) findViewById(R.id.btn_buy);
		buyNowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountDetailActivity.this, PurchaseServieActivity.class));
			}
		});
		listView = (ListView) findViewById(R.id.list);
		orderAdapter = new OrderAdapter(orders, this);
		listView.setAdapter(orderAdapter);
		// Runs after the adapter is attached, because the callback calls notifyDataSetChanged on
		// it.
		getOrderList();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are forwarded. For request codes 2000 and 3000, the data
		// returned by the child screen becomes this screen's own result, and other codes are
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2000:
				setResult(RESULT_OK, data);
				break;
			case 3000:
				setResult(RESULT_OK, data);
				setResult(RESULT_OK, data);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Static, so it holds no reference to the activity beyond the Context it is given. It reads
	 * mOrders directly, so any change to that list must be followed by notifyDataSetChanged.
	 */
	private static class OrderAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Order> mOrders;
		private LayoutInflater mInflater;

		OrderAdapter(ArrayList<Order> orders, Context context) {
			mContext = context;
			mOrders = orders;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are inflated with a null parent, so the row root's layout parameters are not
		 * resolved against the list; the lint warning for this is suppressed.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convetView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// A recycled row carries its ViewHolder in the tag, so the findViewById lookups run
			// only once per inflated row.
			if (convetView == null) {
				convetView = mInflater.inflate(R.layout.row_order, null);
				viewHolder = new ViewHolder();
				viewHolder.orderNo = (TextView)convetView.findViewById(R.id.order_no);
				viewHolder.serviceTime = (TextView)convetView.findViewById(R.id.service_time);
				viewHolder.serviceName = (TextView)convetView.findViewById(R.id.serviceName);
				viewHolder.price = (TextView)convetView.findViewById(R.id.price);
				viewHolder.expired_iv = (ImageView) convetView.findViewById(R.id.expired_iv);

				convetView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convetView.getTag();
			}
			viewHolder.orderNo.setText(mOrders.get(position).getId()+"");
			// Shows the service period as two dates joined by "--", from the order's modified time
			// to its expiry, both formatted as yyyy-MM-dd.
			viewHolder.serviceTime.setText(Snippet.timeStamp2Date(mOrders.get(position).getModifiedTime()+"", "yyyy-MM-dd")+"--"+
					Snippet.timeStamp2Date(mOrders.get(position).getExpire()+"", "yyyy-MM-dd"));
			viewHolder.serviceName.setText(mOrders.get(position).getDescription());
			// The amount is divided by 100.0 for display, so 1999 becomes "19.99" and 100000
			// becomes "1000.0".
			String priceString =  (mOrders.get(position).getAmount()/100.0)+"";
			// Both branches set the badge, because a recycled row would otherwise keep the image
			// from the order it showed before.
			if(mOrders.get(position).isExpired()){
				viewHolder.expired_iv.setImageResource(R.drawable.finished);
			}else{
				viewHolder.expired_iv.setImageResource(R.drawable.inprogress);
			}
			viewHolder.price.setText(priceString);
			return convetView;
		}

		private class ViewHolder {
			public TextView orderNo;
			public ImageView expired_iv ;
			public TextView serviceTime ;
			public TextView serviceName ;
			public TextView price ;
		}
	}
	public void getOrderList() {
		// With no connection it only shows a toast and sends no request, so the list stays empty.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Utils.showToast(this,
					this.getString(R.string.network_isnot_available));
			return;
		}
		String actionUrl = Constant.getOrderActionUrl()
				;

		Utils.RequestMethod(actionUrl, HttpRequest.HttpMethod.GET,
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
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						TLog.analytics(result);
						OrderResult commonResult = Utils
								.parseCommonResult(result, OrderResult.class);
						// A null parse result is treated as having no orders and only shows a
						// toast.
						if (commonResult != null) {
							int code = commonResult.getCode();
							// Code 0 means success. Any other code shows the server's message,
							// passes the code to the login check and closes this screen.
							if (code == 0) {
								OrderData orderData = commonResult
										.getOrderData();
								if (orderData != null) {
									int i = 0;
									Order[] orderArray = orderData.getOrders();
									// Appends each returned order to the shared list in the order
									// the server sent them.
									for (i = 0; i < orderArray.length; i++) {
										orders.add(orderArray[i]);
									}
									// The container is shown only when the list is non-empty; with
									// zero orders it keeps whatever visibility the layout gave it.
									if(orders.size()>0){
										listlayout_ll.setVisibility(View.VISIBLE);
									}
									orderAdapter.notifyDataSetChanged();
								}
							} else {
								Utils.showToast(AccountDetailActivity.this,
										commonResult.getMsg());
								Utils.checkLoginStatus(AccountDetailActivity.this, code);
								finish();
							}
						} else {
							Utils.showToast(AccountDetailActivity.this,
									"暂无订单信息!");
						}
					}

					// Transport failures and status errors both show the same retry toast and
					// leave the list unchanged.
					@Override
					public void onFailure(HttpException error, String msg) {

						Utils.showToast(AccountDetailActivity.this,
								"网络异常,请检查网络后重试！");
					}

					@Override
					public void onException(int statusCode) {
						Utils.showToast(AccountDetailActivity.this,
								"网络异常,请检查网络后重试！");

					}
				});
	}


}
