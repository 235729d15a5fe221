/*
 * Shows the current patient's evaluation reports as a list of titles and opens a report's page
 * when a row is tapped. On creation it requests the report list once; a success reply replaces the
 * in-memory list, stamps each report with the patient id and saves or updates it in the local
 * xUtils database. On a network failure it instead reads up to twenty cached reports for that
 * patient and merges them with whatever is already in memory. The activity and its adapter share
 * one list object, so each change to it is followed by notifyDataSetChanged.
 */
package com.melnovik.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.EvaluationReport;
import com.easemob.applib.model.EvaluationReportData;
import com.easemob.applib.model.EvaluationReportResult;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.MytApplication;
import com.dranolia.chat.update.TLog;
import com.melnovik.chat.R;

import java.util.ArrayList;
import java.util.List;

public class MyServiceActivity extends BaseActivity{

	/**
	 * The adapter holds this very list, so it has to be changed in place rather than reassigned.
	 */
	private ArrayList<EvaluationReport> reports = new ArrayList<EvaluationReport>();
	/**
	 * Upper bound on the cached rows loaded when the request fails.
	 */
	private static final int pageCount = 20;
	private ListView reportListView;
	private LinearLayout ll_my_service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service);
		
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		
		TextView title_text = ((TextView) findViewById(R.id.tv_title));
		title_text.setText("我的服务");
		
		ll_my_service = (LinearLayout) findViewById(R.id.ll_my_service);
		
		reportListView = (ListView) findViewById(R.id.lv_visit);
		reportListView.setDivider(null);
		mEvaluationReportAdapter = new EvaluationReportAdapter(reports,MyServiceActivity.this);
		reportListView.setAdapter(mEvaluationReportAdapter);
		reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View clickView, int position, long postionId) {
				// The type tells the next page that it is opening a report. The position indexes
				// reports directly because the adapter wraps this same list.
				startActivity(new Intent(MyServiceActivity.this, FinalPageActivity.class).
						putExtra("type", Constant.g_DATA_TYPE_EVALUATION_REPORT)
						.putExtra("id", reports.get(position).getId())
						.putExtra("title", reports.get(position).getTitle()));
			}
		});
		
		// The only fetch; the list is not requested again while the activity lives.
		getEvaluationReportList();
	}
	
	private EvaluationReportAdapter mEvaluationReportAdapter;

	/**
	 * 获取评估报告列表
	 */
	private void getEvaluationReportList(){
		String path = Constant.getEvaluationUrl();
		Utils.RequestMethod(path, HttpRequest.HttpMethod.GET, new HttpRequestCallback<String>() {

			@Override
			public void onStart() {}
			@Override
			public void onCancelled() {}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String msg = responseInfo.result;
				
				TLog.analytics("getEvaluationReportList->" + msg);
				
				// A null parse result is ignored, leaving the list as it was.
				EvaluationReportResult result = Utils.parseCommonResult(msg, EvaluationReportResult.class);
				
				if(null != result){
					int code = result.getCode();
					
					if(0==code){
						EvaluationReportData evaluationReportData = result.getEvaluationReportData();

						if(null != evaluationReportData){
							EvaluationReport[] evaluationReports = evaluationReportData.getEvaluationReports();
							if(null != evaluationReports){
								// Cleared only once a report array is present, so the list then
								// mirrors exactly what the server sent.
								reports.clear();
								DbUtils db = DbUtils.create(MyServiceActivity.this);
								for(int i=0;i<evaluationReports.length;i++){
									// The patient id stamped here is the column the failure path
									// filters on to read this patient's cache.
									evaluationReports[i].setPatientId(MytApplication.getInstance().getPatientId());
									reports.add(evaluationReports[i]);
									try {
										// Upsert by id: a report whose id is not yet stored is
										// saved, and one already stored is overwritten with the
										// new values.
										if (db.findById(EvaluationReport.class, evaluationReports[i].getId()) == null) {
											db.save(evaluationReports[i]);
										} else {
											db.update(evaluationReports[i]);
										}
									} catch (DbException e) {
										// A database error only skips caching that report; it is
										// still added to the list and shown.
										e.printStackTrace();
									}
								}
								
								mEvaluationReportAdapter.notifyDataSetChanged();
							}
							// The section is visible only when at least one report exists; this
							// check also runs when the reply held no array, using the list as it
							// stood.
							if(reports.size() > 0){
								ll_my_service.setVisibility(View.VISIBLE);
							}else{
								ll_my_service.setVisibility(View.GONE);
							}
						}
						
					}else{
						// Any non-zero code shows the server message, lets checkLoginStatus act on
						// the code and closes the page.
						Utils.showToast(MyServiceActivity.this, result.getMsg());
						Utils.checkLoginStatus(MyServiceActivity.this,code);
						finish();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DbUtils db = DbUtils.create(MyServiceActivity.this);
				List<EvaluationReport> storedReports = null;
				try {
					// Cached rows for the current patient only, at most pageCount of them.
					storedReports = db.findAll(Selector.from(EvaluationReport.class)
							.where("patientId", "=", MytApplication.getInstance().getPatientId())
							.limit(pageCount));
				} catch (DbException e) {
					e.printStackTrace();
				}
				
				List<EvaluationReport> mTempDatas = new ArrayList<EvaluationReport>();
				if(null != storedReports){
					mTempDatas.addAll(storedReports);
				}
				
				// Keeps in-memory reports whose id is absent from the cache, so nothing appears
				// twice. Example: cached ids 3 and 5 and in-memory ids 5 and 7 give temps [7] and
				// a final list of 3, 5, 7, cached rows first.
				ArrayList<EvaluationReport> temps = new ArrayList<EvaluationReport>();
				for(int i=0;i<reports.size();i++){
					boolean contains = false;
					for(int j=0;j<mTempDatas.size();j++){
						if(mTempDatas.get(j).getId() == reports.get(i).getId()){
							contains = true;
							break;
						}
					}
					if(!contains){
						temps.add(reports.get(i));
					}
				}
				reports.clear();
				mTempDatas.addAll(temps);
				reports.addAll(mTempDatas);
				mEvaluationReportAdapter.notifyDataSetChanged();
			}

			@Override
			public void onException(int statusCode) {
			}
		});
	}
	
	/**
	 * Draws one title per report, reading straight from the shared list it was given.
	 */
	private static class EvaluationReportAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<EvaluationReport> mReports;
		private BitmapUtils bitmapUtils;

		EvaluationReportAdapter(ArrayList<EvaluationReport> reports,
				Context context) {
			mContext = context;
			mReports = reports;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return mReports.size();
		}

		/**
		 * Returns the position, not the report; callers read from reports instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			// Ids are positions as well, matching getItem.
			return position;
		}

		/**
		 * Inflates report_item only when no view is offered for reuse and keeps its title view in
		 * the tag, so reused rows skip the lookup.
		 */
		public View getView(int position, View convetView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (convetView == null) {
				convetView = mInflater.inflate(R.layout.report_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.cicleTitle = (TextView) convetView
						.findViewById(R.id.cicleTitle);
				convetView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convetView.getTag();
			}
			
			viewHolder.cicleTitle.setText(mReports.get(position)
					.getTitle());
			return convetView;
		}

		private class ViewHolder {
			public TextView cicleTitle;
		}
	}
}
