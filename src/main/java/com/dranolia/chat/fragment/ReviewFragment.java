/*
 * Shows the current patient's CHECK diagnosis records in a pull-to-refresh list, and lets the user
 * delete one with a long press. getPatientTreatRecord fetches a page from the server, rebuilds
 * each case's picture URL arrays and mirrors the list into the local xUtils database. When the
 * request fails it falls back to those cached rows, and each path ends by posting g_Process_Loaded
 * to mHandler, which redraws the list and toggles the empty view. mPatientCases is the one list
 * shared by the fetch callbacks, deleteCase and MyAdapter, so it is changed in place and never
 * replaced. MyAdapter draws each case's pictures and video thumbnails in a grid, and
 * netPathVideoThubnils writes the thumbnails on background threads.
 */
package com.dranolia.chat.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.DiagnosisResource;
import com.easemob.applib.model.ImagePath;
import com.easemob.applib.model.PictureResource;
import com.easemob.applib.model.ProcessCase;
import com.easemob.applib.model.ProcessData;
import com.easemob.applib.model.ProcessResult;
import com.easemob.applib.model.Result;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.MytApplication;
import com.dranolia.chat.adapter.CaseGridViewAdapter;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.utils.CommonUtils;
import com.dranolia.chat.widget.CustomSwipeToRefresh;
import com.dranolia.chat.widget.DialogMaker;
import com.dranolia.chat.widget.MyGridView;
import com.melnovik.chat.R;
import com.melnovik.chat.activity.ImageActivity;
import com.melnovik.chat.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * 复诊
 */
public class ReviewFragment extends Fragment {

	private EmptyLayout mEmptyLayout;
	private ListView reviewListView;
	private MyAdapter mCaseListAdapter;
	private ArrayList<ProcessCase> mPatientCases= new ArrayList<ProcessCase>();
	private CustomSwipeToRefresh swipeRefreshLayout;
	/**
	 * Only the first non-zero response code is passed over silently, with no toast or login check;
	 * every later one is shown.
	 */
	private boolean isFirst = true;
	/**
	 * Message code telling mHandler that mPatientCases has changed and the list must be redrawn.
	 */
	private static final int g_Process_Loaded = 1;
	private static final int g_Personal_Loaded = 2;

	/**
	 * Page size sent as the count parameter, and also the row limit when cached cases are read
	 * back.
	 */
	private static final int pageCount=20;
	static int mCoumt = 15;
	static final int g_DefaultCount = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_review, container, false);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
						// If the state was saved during a login conflict (see
						// onSaveInstanceState), all view setup and loading are skipped and the
						// view fields stay null.
						if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
							return;
                        swipeRefreshLayout = (CustomSwipeToRefresh) getView().findViewById(R.id.chat_swipe_layout);
                        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                                android.R.color.holo_orange_light, android.R.color.holo_red_light);
                        // Pull-to-refresh reloads with timestamp 0 and merges the result into the
                        // current list instead of replacing it.
                        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
								getPatientTreatRecord(0, true);
                            }
                        });
						reviewListView = (ListView) getView().findViewById(R.id.pull_refresh_list);
						reviewListView.setDivider(null);
						mCaseListAdapter = new MyAdapter(getActivity(), mPatientCases);
						reviewListView.setAdapter(mCaseListAdapter);
						reviewListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								// Gray marks the pressed row while the dialog is open; both dialog
								// buttons set it back to white.
								View bgView = view.findViewById(R.id.case_item_layout);
								if (bgView != null){
									bgView.setBackgroundColor(Color.GRAY);
								}
								// The list position counts header views, so they are subtracted to
								// get the index into mPatientCases; for example, one header and
								// position 3 give index 2.
								showDialog(getActivity(),view, position - reviewListView.getHeaderViewsCount());
								return false;
							}
						});

						getPatientTreatRecord(0, true);
						mEmptyLayout = (EmptyLayout) getView().findViewById(R.id.error_layout);
						mEmptyLayout.setErrorType(EmptyLayout.NO_RECORD);
	}

    /**
     * Asks before deleting the case at index position. The delete request is sent only when a
     * network connection exists, otherwise a toast is shown, and the row background is restored in
     * every branch.
     */
    private void showDialog(Context context, View view, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确定删除当前记录？");
        builder.setPositiveButton(getString(R.string.pwSubmit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
					if(!CommonUtils.isNetWorkConnected(getActivity())){
						Utils.showToast(getActivity(), getString(R.string.network_isnot_available));
					}else {
						deleteCase(position, mPatientCases.get(position));
					}
					View bgView = view.findViewById(R.id.case_item_layout);
					if (bgView != null){
						bgView.setBackgroundColor(Color.WHITE);
					}
			}
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
				View bgView = view.findViewById(R.id.case_item_layout);
				if (bgView != null){
					bgView.setBackgroundColor(Color.WHITE);
				}
            }
        });
        builder.show();
    }


    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Records a login conflict or a removed account so that onActivityCreated can skip setup
		// when the fragment is recreated; the cast requires the host to be MainActivity.
		if(((MainActivity)getActivity()).isConflict){
			outState.putBoolean("isConflict", true);
		}else if(((MainActivity)getActivity()).getCurrentAccountRemoved()){
			outState.putBoolean(Constant.ACCOUNT_REMOVED, true);
		}
	}
	/**
	 * Requests one page of CHECK records for the current patient, with timestamp as the date
	 * parameter and pageCount as count. All callers pass timestamp 0 and isAppend true, so results
	 * are merged into mPatientCases rather than replacing it.
	 */
	private void getPatientTreatRecord(final long timestamp,final boolean isAppend){
		String path = Constant.getDiagnosis() + "?"
				+ "patientId="+MytApplication.getInstance().getPatientId()+"&"
				+"diaType=CHECK"+"&date="+timestamp+"&count="+pageCount;

		Utils.RequestMethod(path, HttpRequest.HttpMethod.GET, new HttpRequestCallback<String>() {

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
				// The spinner stops as soon as any response arrives, even one carrying an error
				// code.
				swipeRefreshLayout.setRefreshing(false);
				String msg = responseInfo.result;
				TLog.analytics(msg);
				ProcessResult treatRecordsResult = Utils
						.parseCommonResult(msg, ProcessResult.class);
				if (treatRecordsResult != null) {
					int code = treatRecordsResult.getCode();
					// A non-zero code leaves the callback before the list, the cache or the JSON
					// step is touched, and g_Process_Loaded is not posted.
					if (code != 0) {
						if(isFirst){
							isFirst = false;
						}else {
							Utils.showToast(getActivity(), treatRecordsResult.getMsg());
							Utils.checkLoginStatus(getActivity(), code);
						}
						return;
					}
					ProcessData treatRecordsData = treatRecordsResult.getProcessData();
					if (treatRecordsData != null) {
						// With isAppend, the cases already shown are set aside in mTempDatas, so
						// mPatientCases holds only the freshly fetched page for the merge below.
						ArrayList<ProcessCase> mTempDatas = new ArrayList<>();
						if (!isAppend) {
							mPatientCases.clear();
						}else {
							mTempDatas.addAll(mPatientCases);
							mPatientCases.clear();
						}
						ProcessCase[] processCases = treatRecordsData.getProcessCases();
						if(processCases!=null){
							for (int i = 0; i < processCases.length; i++) {
								DiagnosisResource[] pics = processCases[i].getDiagnosisResources();
								if(pics!=null){
									// Builds parallel arrays of full-size and compressed URLs, one
									// entry per diagnosis resource, by putting the download host
									// in front of each stored path.
									String[] pictureUrls = new String[processCases[i].getDiagnosisResources().length];
                                    String[] compressPicUrls = new String[processCases[i].getDiagnosisResources().length];

                                    for (int j = 0; j < processCases[i].getDiagnosisResources().length; j++) {
										String picUrl = "http://download.clinic-files.example/"
												+ processCases[i].getDiagnosisResources()[j]
												.getUrl();
										String compressPicUrl = "http://download.clinic-files.example/"
												+ processCases[i].getDiagnosisResources()[j]
												.getCompressPicUrl();
										pictureUrls[j] = picUrl;
										compressPicUrls[j] = compressPicUrl;
									}
									processCases[i].setPictures(pictureUrls);
									// Arrays.toString gives "[a, b]" and the substring drops the
									// brackets to leave "a, b"; the cache-fallback callbacks split
									// on this same ", " separator.
									String picStrings = Arrays.toString(pictureUrls);
									picStrings = picStrings.substring(1,
											picStrings.length() - 1);
									String compressPicStrings =  Arrays.toString(compressPicUrls);
									compressPicStrings = compressPicStrings.substring(1,
											compressPicStrings.length() - 1);
									processCases[i].setPictureStrings(picStrings);
									processCases[i].setCompressPicureStrings(compressPicStrings);
								}
								mPatientCases.add(processCases[i]);
								// Refreshes the cache. Every stored case for this patient is
								// deleted, then each case now in mPatientCases is saved unless a
								// row with its id remains, and each picture resource is saved when
								// its lookup finds no row. This runs inside the per-case loop, so
								// the cache is rewritten once for each fetched case.
								DbUtils db = DbUtils.create(getActivity());
								try {
									List<ProcessCase> temPcicles = db.findAll(Selector.from(ProcessCase.class).where("mPatientId","=",MytApplication.getInstance().getPatientId()));
									if (temPcicles != null) {
										db.deleteAll(temPcicles);
									}
									for (int j = 0; j < mPatientCases.size(); j++) {
										ProcessCase temCase= db.findFirst(Selector.from(ProcessCase.class).where("id","=",mPatientCases.get(j).getId()));
										if (temCase == null) {
											db.saveBindingId(mPatientCases.get(j));
										}
										for (int k = 0; k < mPatientCases.get(j).getPictureResources().size(); k++) {
											PictureResource picTem = db
													.findFirst(Selector.from(PictureResource.class)
															.where("mPicId", "=",mPatientCases.get(j).getPictureResources().get(k)+""));
											if (picTem == null) {
												db.save(mPatientCases.get(j).getPictureResources().get(k));
											}
										}
									}
								} catch (DbException e) {
									// Database errors are only logged, and the fetched list is
									// still shown.
									e.printStackTrace();
								}

							}
						}
						// Merge step: every case already shown is kept, each fetched case whose id
						// matches none of them is added, and the whole list is sorted by date,
						// newest first. For example, shown ids {1,2} and fetched ids {2,3} give
						// {1,2,3}.
						if(isAppend){
							ArrayList<ProcessCase> temps = new ArrayList<ProcessCase>();
							for (int i = 0; i < mPatientCases.size(); i++) {
								boolean exist = false;
								for (int j = 0; j < mTempDatas.size(); j++) {
									if (mTempDatas.get(j).getId() == mPatientCases.get(i).getId()) {
										exist = true;
										break;
									}
								}
								if(exist){

								}else{
									temps.add(mPatientCases.get(i));
								}
							}
							mPatientCases.clear();
							mTempDatas.addAll(temps);
							// Sorting goes through an Object array because MyComparator is a raw
							// Comparator; the sorted result is copied back into the same list
							// object the adapter holds.
							Object[] cases = mTempDatas.toArray();
							Arrays.sort(cases, new MyComparator());
							List list = Arrays.asList(cases);
							mPatientCases.addAll(list);

						}
						mHandler.sendEmptyMessage(g_Process_Loaded);
					}
				}
				// The raw body is parsed a second time as JSON, and a status of "0" with a data
				// array is passed to parseJsonArray together with isAppend.
				try {
					JSONObject mJsonObject =new JSONObject(msg);
					if(mJsonObject !=null){
						String mStatus=mJsonObject.isNull("status")?null:mJsonObject.getString("status");
						String distribution=mJsonObject.isNull("distribution")?null:mJsonObject.getString("distribution");
						if(mStatus!=null&&mStatus.equals("0")){
							JSONArray jsonArrays= mJsonObject.isNull("data")?null:mJsonObject.getJSONArray("data");
							if(jsonArrays!=null){
								parseJsonArray(jsonArrays,isAppend);
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			// When the request fails, falls back to at most pageCount cached cases for this
			// patient whose mCourseDate is before timestamp, or before the current time when
			// timestamp is 0, ordered by mCourseDate.
			@Override
			public void onFailure(HttpException error, String msg) {
				swipeRefreshLayout.setRefreshing(false);
				DbUtils db = DbUtils.create(getActivity());
				List<ProcessCase> temPcicles = null;
				try {
					temPcicles = db.findAll(Selector.from(ProcessCase.class).where("mPatientId","=", MytApplication.getInstance().getPatientId())
							.and(WhereBuilder.b("mCourseDate", "<", timestamp==0?(new Date().getTime()):timestamp)).orderBy("mCourseDate", true).limit(pageCount));
					if(temPcicles != null){
						for (int i = 0; i < temPcicles.size(); i++) {
							// Cached cases hold only the joined compressed-URL string, so their
							// picture array is rebuilt from it; a null or empty string leaves
							// pictures unset.
							String pictureStrings = temPcicles.get(i).getCompressPicureStrings();
							if (pictureStrings != null && !pictureStrings.equals("")) {
								// The cached compressed-URL string is split on ", " to rebuild the
								// picture array shown by the adapter.
								String[] Pictures = pictureStrings.split(", ");
								temPcicles.get(i).setPictures(Pictures);
							}
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Mirror of the success merge: cached cases come first, each shown case whose id
				// is not among them is kept, and all are sorted newest first. Without isAppend the
				// cached rows are read but mPatientCases is left as it was.
				if(isAppend){
					ArrayList<ProcessCase> mTempDatas = new ArrayList<ProcessCase>();
					if(temPcicles!=null){
						mTempDatas.addAll(temPcicles);
					}
					ArrayList<ProcessCase> temps = new ArrayList<ProcessCase>();
					for (int i = 0; i < mPatientCases.size(); i++) {
						boolean exist = false;
						for (int j = 0; j < mTempDatas.size(); j++) {
							if (mTempDatas.get(j).getId() == mPatientCases.get(i).getId()) {
								exist = true;
								break;
							}
						}
						if(exist){

						}else{
							temps.add(mPatientCases.get(i));
						}
					}
					mPatientCases.clear();
					mTempDatas.addAll(temps);
					Object[] cases = mTempDatas.toArray();
					Arrays.sort(cases, new MyComparator());
					List list = Arrays.asList(cases);
					mPatientCases.addAll(list);

				}
				mHandler.sendEmptyMessage(g_Process_Loaded);
			}

			// Same cache fallback as onFailure, except that the spinner is stopped at the end
			// instead of at the start.
			@Override
			public void onException(int statusCode) {
				DbUtils db = DbUtils.create(getActivity());
				List<ProcessCase> temPcicles = null;
				try {
					temPcicles = db.findAll(Selector.from(ProcessCase.class).where("mPatientId","=", MytApplication.getInstance().getPatientId())
							.and(WhereBuilder.b("mCourseDate", "<", timestamp==0?(new Date().getTime()):timestamp)).orderBy("mCourseDate", true).limit(pageCount));
					if(temPcicles != null){
						for (int i = 0; i < temPcicles.size(); i++) {
							String pictureStrings = temPcicles.get(i).getCompressPicureStrings();
							if (pictureStrings != null && !pictureStrings.equals("")) {
								String[] Pictures = pictureStrings.split(", ");
								temPcicles.get(i).setPictures(Pictures);
							}
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				if(isAppend){
					ArrayList<ProcessCase> mTempDatas = new ArrayList<ProcessCase>();
					if(temPcicles!=null){
						mTempDatas.addAll(temPcicles);
					}
					ArrayList<ProcessCase> temps = new ArrayList<ProcessCase>();
					for (int i = 0; i < mPatientCases.size(); i++) {
						boolean exist = false;
						for (int j = 0; j < mTempDatas.size(); j++) {
							if (mTempDatas.get(j).getId() == mPatientCases.get(i).getId()) {
								exist = true;
								break;
							}
						}
						if(exist){

						}else{
							temps.add(mPatientCases.get(i));
						}
					}
					mPatientCases.clear();
					mTempDatas.addAll(temps);
					Object[] cases = mTempDatas.toArray();
					Arrays.sort(cases, new MyComparator());
					List list = Arrays.asList(cases);
					mPatientCases.addAll(list);

				}

				mHandler.sendEmptyMessage(g_Process_Loaded);
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the fragment;
	 * messages carry only the what code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case g_Process_Loaded:
				// An empty list shows mEmptyLayout; any case hides it.
				if(mPatientCases.size()==0){
					mEmptyLayout.setVisibility(View.VISIBLE);
				}else{
					mEmptyLayout.setVisibility(View.GONE);
				}
				mCaseListAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 删除复诊
	 * @param position
	 * @param processCase
	 */
	private void deleteCase(final int position,final ProcessCase processCase){
		// Sends a DELETE for the case id; the progress dialog opened in onStart is dismissed on
		// success, failure and exception alike.
		String path = Constant.getDiagnosis()+"/"+processCase.getId();

		Utils.RequestMethod(path, HttpRequest.HttpMethod.DELETE, new HttpRequestCallback<String>(){

			@Override
			public void onStart() {
				DialogMaker.showProgressDialog(getActivity(),"");
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogMaker.dismissProgressDialog();;
				String msg = responseInfo.result;
				TLog.analytics(msg);
				Result result = Utils.parseCommonResult(msg,	Result.class);
				if (result != null) {
					int code = result.getCode();
					if (code != 0) {
						Utils.showToast(getActivity(), result.getMsg());
						Utils.checkLoginStatus(getActivity(), code);
					} else {
						Utils.showToast(getActivity(), "删除病程成功");
						// On code 0 the case is removed from the shared list by object, and the
						// cached rows with the same id are deleted so the cache fallback cannot
						// show it again.
						mPatientCases.remove(processCase);
						mCaseListAdapter.notifyDataSetChanged();
						DbUtils db = DbUtils.create(getActivity());
						try {
							List<ProcessCase> temPcicles = db.findAll(Selector.from(ProcessCase.class).where("id","=",processCase.getId()));
							if (temPcicles != null) {
								db.deleteAll(temPcicles);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.showToast(getActivity(), "操作失败！");
				DialogMaker.dismissProgressDialog();
			}

			@Override
			public void onException(int statusCode) {
				Utils.showToast(getActivity(), "操作失败！");
				DialogMaker.dismissProgressDialog();;
			}

		});


	}

	/**
	 * Public reload with the same merge behaviour as pull-to-refresh.
	 */
	public void refresh(){
		getPatientTreatRecord(0, true);
	}
	/**
	 * listview adapter
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * This is the fragment's mPatientCases itself, so changes made there appear after
		 * notifyDataSetChanged.
		 */
		private ArrayList<ProcessCase> mList;

		MyAdapter(Context context, ArrayList<ProcessCase> list) {
			this.mInflater = LayoutInflater.from(context);
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the fragment works with positions only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused through the ViewHolder tag, but the grid adapter
			// below is still rebuilt on every bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.case_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.mShowTime = (TextView) convertView
						.findViewById(R.id.show_time);
				holder.mType = (TextView) convertView.findViewById(R.id.type);
				holder.mMyGridView = (MyGridView) convertView
						.findViewById(R.id.child_grid);
				holder.mView = convertView.findViewById(R.id.view);
				holder.remarkLay = (LinearLayout) convertView.findViewById(R.id.remarkLay);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// imgs is filled after it is handed to the grid adapter: picture entries first, then
			// video entries whose thumbnail path points at a file netPathVideoThubnils is still
			// writing.
			List<ImagePath> imgs = new ArrayList<ImagePath>();
			CaseGridViewAdapter adapter = new CaseGridViewAdapter(getActivity() ,imgs, holder.mMyGridView);
			holder.mMyGridView.setAdapter(adapter);
			if(mList.get(position).getPictures()!=null){
				for (int i = 0; i < mList.get(position).getPictures().length; i++) {
					ImagePath image = new ImagePath(mList.get(position).getPictures()[i], false,false,1,mList.get(position).getPictures()[i]);
					imgs.add(image);
				}
			}
			for (int i = 0; i <mList.get(position).getVideoResources().size() ; i++) {
				// Each bind names a new thumbnail file after the current time, so a video row
				// coming back into view starts another thread and another file.
				ImagePath image = new ImagePath(mList.get(position).getVideoResources().get(i).getVideoUrl(), false,true,2,
						netPathVideoThubnils(mList.get(position).getVideoResources().get(i).getVideoUrl(), new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis()),adapter).getAbsolutePath());
				imgs.add(image);

			}

			final List<ImagePath> images = imgs;
			holder.mMyGridView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {

							return false;
						}
					});

			holder.mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int gridView_position, long id) {

					// Any video in the case takes precedence: a tap opens the first video through
					// an ACTION_VIEW intent typed from its URL extension, whichever cell was
					// tapped. Otherwise ImageActivity gets the tapped index and every picture
					// path.
					if(mList.get(position).getVideoResources().size()>0){
						String extension = MimeTypeMap.getFileExtensionFromUrl(mList.get(position).getVideoResources().get(0).getVideoUrl());
						String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(mList.get(position).getVideoResources().get(0).getVideoUrl()), mime_type);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),ImageActivity.class);
						intent.putExtra("position", gridView_position);
						String[] imagesArray = new String[images.size()];
						for (int i = 0; i < images.size(); i++) {
							imagesArray[i] = images.get(i)
									.getmPath();

						}
						intent.putExtra("images", imagesArray);

						startActivity(intent);
					}

				}
			});

			// getDate is read as epoch milliseconds and shown as year-month-day in the device's
			// default time zone.
			long mCreateDate = mList.get(position).getDate();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String date = format.format(new Date(mCreateDate));
			holder.mShowTime.setText(date);
			String mItemType = mList.get(position).getType();
			String itemType = null;
			// Only the CHECK type gets a label; any other type sets null text.
			if(mItemType.equals("CHECK")){
				itemType = "复查";
			}
			holder.mType.setText(itemType);

			// The remark row is shown only for a non-null, non-empty remark and hidden otherwise,
			// so a reused row does not keep the visibility set by an earlier case.
			if(mList.get(position).getRemark() != null && !mList.get(position).getRemark().equals("")) {
				holder.title.setText(mList.get(position).getRemark());
				holder.remarkLay.setVisibility(View.VISIBLE);
			}else {
				holder.remarkLay.setVisibility(View.GONE);
			}

			return convertView;
		}

	}
	/**
	 * Child views of one case row, kept as that row's tag.
	 */
	class ViewHolder{
		public TextView title;
		public TextView mShowTime;
		public TextView mType;
		public MyGridView mMyGridView;
		public View mView;
		public ImageView imageView;
		public LinearLayout remarkLay;
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}
	private void parseJsonArray(JSONArray jsonObjs,boolean beAppend){

	}
		/**
		 * Starts a thread that writes a JPEG thumbnail, at quality 100, of the video at netPath
		 * into file, and returns file at once, before the file exists. The bitmap comes from
		 * extractVideoFrame, or from the app's video icon when that gives null. The stream is
		 * closed and the bitmap recycled in finally, then adapter is notified on the UI thread so
		 * the grid is redrawn.
		 */
		private File netPathVideoThubnils(final String netPath,final File file,final CaseGridViewAdapter adapter){

			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					FileOutputStream fos = null;
					try {
						// Creates the image directory on first use.
						if (!file.getParentFile().exists())
							file.getParentFile().mkdirs();
						bitmap = extractVideoFrame(netPath);
						if (bitmap == null) {
							EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
						}
						fos = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
					// The screen may have been left meanwhile; then there is nothing to redraw.
					Activity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				}
			}.start();

			return file;
		}

		/**
		 * Returns one frame of the video at url, or null when none can be read; the retriever is
		 * released in every case.
		 */
		private Bitmap extractVideoFrame(String url) {
			Bitmap bitmap = null;
			FFmpegMediaMetadataRetriever fmmr = new  FFmpegMediaMetadataRetriever();
			try {
				fmmr.setDataSource(url);
				bitmap = fmmr.getFrameAtTime();  // extract the very first frame
				if (bitmap != null) {
					// The time is given in microseconds; the first frame is kept only when no sync
					// frame near that time is returned.
					Bitmap temp = fmmr.getFrameAtTime(4000000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC); // extract frame at 4 seconds
					if (temp != null) bitmap = temp;

					// Wide frames are scaled and center-cropped to 640x480 and the original is
					// recycled; for example, a 1280x720 frame becomes 640x480.
					if (bitmap.getWidth() > 640) { // do scaling in case its too large
						bitmap = ThumbnailUtils.extractThumbnail(bitmap, 640, 480, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					}
				}
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();

			} finally {
				fmmr.release();
			}
			return bitmap;
		}

	/**
	 * Orders cases by getDate descending, so dates 5, 9, 7 sort to 9, 7, 5. Equal dates compare as
	 * 0, and Arrays.sort on objects is stable, so such cases keep their order.
	 */
	class MyComparator implements Comparator {
		public int compare(Object o1,Object o2){
			ProcessCase u1 = (ProcessCase) o1;
			ProcessCase u2 = (ProcessCase) o2;
			if(u1.getDate()<u2.getDate()){
				return  1;
			}else if(u1.getDate()>u2.getDate()){
				return  -1;
			}else{
				return  0;
			}
		}
	}
}
