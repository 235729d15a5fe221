/*
 * Detail screen that fetches one piece of HTML content and shows it. initData picks the request
 * URL from the host intent's type, load checks connectivity and sends a GET, and show parses the
 * reply. Along the way, load and show move the EmptyLayout between loading, error, no-data and
 * hidden. A tap on the error overlay calls load again with the same URL. BaseFragment calls
 * initView before initData, so the views are found before the first request.
 */
package com.dranolia.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.utils.CommonUtils;
import com.melnovik.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页：资讯、评估报告、最新病历、购买协议
 * What to show comes from the host activity's intent: "type" 0/3 article ("cicleId"), 4
 * evaluation report ("id"), 1 latest record, 5 purchase protocol. The reply's data holds
 * "title" and "content" (HTML), shown as text.
 */
public class NewsDetailFragment extends BaseFragment {
	private TextView mTitle;
	private TextView mContent;
	private EmptyLayout mEmptyLayout;
	/**
	 * Chosen once in initData and reused by every retry.
	 */
	private String mUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_detail, container, false);
	}

	@Override
	public void initView(View parentView) {
		mTitle = (TextView) parentView.findViewById(R.id.tv_news_detail_title);
		mContent = (TextView) parentView.findViewById(R.id.tv_news_detail_content);
		mEmptyLayout = (EmptyLayout) parentView.findViewById(R.id.news_detail_empty);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
	}

	@Override
	public void initData() {
		Intent intent = getActivity().getIntent();
		switch (intent.getIntExtra("type", -1)) {
		case 0:
		case 3:
			// Articles append a slash and the id, e.g. id 42 gives base + "/42"; a missing extra
			// becomes -1.
			mUrl = Constant.getArticleActionUrl() + "/" + intent.getLongExtra("cicleId", -1);
			break;
		case 1:
			mUrl = Constant.getLatestEmr();
			break;
		case 4:
			// Unlike articles, the report id is appended with no slash, e.g. id 7 gives base +
			// "7".
			mUrl = Constant.getEvaluationActionUrl() + intent.getLongExtra("id", -1);
			break;
		case 5:
			mUrl = Constant.getCspActionUrl();
			break;
		}
		load();
	}

	private void load() {
		// When offline, show the tap-to-retry state without sending a request.
		if (!CommonUtils.isNetWorkConnected(getActivity())) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		Utils.RequestMethod(mUrl, HttpRequest.HttpMethod.GET, new HttpRequestCallback<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply may arrive after the fragment has left its activity; it is then
				// dropped, since show needs the activity for toasts.
				if (getActivity() != null)
					show(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}

			@Override
			public void onException(int code) {
			}
		});
	}

	private void show(String json) {
		TLog.analytics("detail->" + json);
		try {
			JSONObject result = new JSONObject(json);
			// A missing code reads as -1, so it also counts as a failure.
			int code = result.optInt("code", -1);
			if (code != 0) {
				// Any non-zero code is toasted with the server's msg and passed to
				// checkLoginStatus before the no-data state is shown.
				Utils.showToast(getActivity(), result.optString("msg"));
				Utils.checkLoginStatus(getActivity(), code);
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
				return;
			}
			JSONObject data = result.optJSONObject("data");
			// A missing data object is treated like empty content, e.g. {"code":0} ends in the
			// no-data state.
			String content = data == null ? "" : data.optString("content");
			if (content.length() == 0) {
				mEmptyLayout.setErrorType(EmptyLayout.NODATA);
				return;
			}
			mTitle.setText(data.optString("title"));
			mContent.setText(Html.fromHtml(content));
			mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} catch (JSONException e) {
			// A reply that is not JSON shows the retry state rather than no data.
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}
}
