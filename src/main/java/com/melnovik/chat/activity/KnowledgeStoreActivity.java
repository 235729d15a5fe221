/*
 * Shows a list of articles fetched from the article endpoint, filtered by the integer "type" extra
 * (2 or 3), and opens FinalPageActivity for a tapped row. getKnowledgeStoreList drives everything:
 * onCreate, pull-to-refresh and a tap on the empty layout each call it with timestamp 0 and append
 * mode. On a good reply it merges the new page into the shared knowledges list, writes the new
 * articles into the local database, and sorts newest first. On a network failure it reads up to
 * one page from that database instead. The adapter is bound to the same knowledges instance, so
 * the list is changed in place and followed by notifyDataSetChanged.
 */
package com.melnovik.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.Article;
import com.easemob.applib.model.ArticleData;
import com.easemob.applib.model.ArticleResult;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.adapter.ArticleAdapter;
import com.dranolia.chat.fragment.EmptyLayout;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.widget.CustomSwipeToRefresh;
import com.melnovik.chat.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class KnowledgeStoreActivity extends Activity {
	
	private ListView knowledgeListView;
	private CustomSwipeToRefresh swipeRefreshLayout;
	private ArticleAdapter mKnowledgeAdapter;
	private int type; // 类型 2：通用知识库，3：名医义诊
	/**
	 * Page size, sent as the count parameter and used as the limit when reading stored articles
	 * offline.
	 */
	private static final int pageCount = 20;
	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	/**
	 * Static, so the value is shared by every instance of this activity; it is set to
	 * STATE_REFRESH on an empty-layout tap and not read in this class.
	 */
	public static int	mState = STATE_NONE;
	private EmptyLayout mEmptyLayout;
	/**
	 * Backing list of the adapter; it is cleared and refilled but never reassigned, because the
	 * adapter holds this exact instance.
	 */
	private ArrayList<Article> knowledges = new ArrayList<Article>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_konwledge);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		TextView title = (TextView)findViewById(R.id.tv_title);
		// -1 is the default when no extra is passed; any value other than 2 or 3 leaves the title
		// unchanged and makes getKnowledgeStoreList return without a request, so the list stays
		// empty behind the loading layout.
		type = getIntent().getIntExtra("type", -1);
		switch(type){
		case 2:
			title.setText("知识库");
			break;
		case 3:
			title.setText("名医义诊");
			break;
		}
		
		// 下拉刷新
		swipeRefreshLayout = (CustomSwipeToRefresh)findViewById(R.id.chat_swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// Pull-to-refresh reloads the first page (timestamp 0) and merges it with what is
            	// shown.
            	getKnowledgeStoreList(0, true);
            }
        });
        
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the empty or error layout retries the same first-page request,
				// switching the layout back to the loading state first.
				mState = STATE_REFRESH;
		        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		        getKnowledgeStoreList(0, true);
			}
		});
		// The loading layout stays until the first request's callback replaces it.
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		knowledgeListView = (ListView)findViewById(R.id.pull_refresh_list);
		mKnowledgeAdapter = new ArticleAdapter(KnowledgeStoreActivity.this, R.layout.cicle_item, knowledges);
		knowledgeListView.setAdapter(mKnowledgeAdapter );
		knowledgeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes knowledges directly, which holds because the adapter was built
				// on this list.
				long articleId = knowledges.get(position).getId();
				startActivity(new Intent(KnowledgeStoreActivity.this, FinalPageActivity.class).putExtra("type", Constant.g_DATA_TYPE_KNOWLEDGE).putExtra("cicleId", articleId).putExtra("title", knowledges.get(position).getTitle()));
			}
		});
		
		getKnowledgeStoreList(0, true);
	}
	
	
	public void back(View view) {
		finish();
	}
	
	@SuppressWarnings("unchecked")
	private void getKnowledgeStoreList(final long timestamp, final boolean isAppend){
		
		String url = "";
		
		if(type == 2){
			
			url = Constant.getArticleActionUrl() + "?" + "target=PATIENT&count=" + pageCount + "&createdTime=" + timestamp ;
		}else if(type == 3){
			// Same query as type 2 plus a fixed type filter.
			url = Constant.getArticleActionUrl() + "?" + "target=PATIENT&count=" + pageCount + "&createdTime=" + timestamp +
					"&type=义诊";
		}else{
			return;
		}
		
		Utils.RequestMethod(url, HttpRequest.HttpMethod.GET, new HttpRequestCallback<String>() {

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
				// Stops the spinner and hides the empty layout before parsing; the no-data check
				// at the end may show the layout again.
				swipeRefreshLayout.setRefreshing(false);
				mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				String msg = responseInfo.result;
				TLog.analytics("getKnowledgeStoreList->" + msg);
				ArticleResult articleResult = Utils.parseCommonResult(msg, ArticleResult.class);
				List<Article> mTempDatas = new ArrayList<Article>();// 保存本地数据临时数据
				if(articleResult != null){
					int code = articleResult.getCode();
					// A nonzero code is a server-side error: show its message, let
					// checkLoginStatus handle the code, and keep the current list.
					if(code != 0){
						Utils.showToast(KnowledgeStoreActivity.this, articleResult.getMsg());
						Utils.checkLoginStatus(KnowledgeStoreActivity.this, code);
						return;
					}else{
						ArticleData data = articleResult.getArticleData();
						if(data != null){
							Article[] articlesArray = data.getArticles();
							if(articlesArray != null){
								// Cleared only once a list has arrived, so an error reply leaves the shown list.
								if (!isAppend){
									knowledges.clear();
								}else{
									// In append mode the old contents are saved in mTempDatas so
									// the new page can be merged by id below.
									mTempDatas.addAll(knowledges);
									knowledges.clear();
								}
								int count = articlesArray.length;
								// An empty page still clears knowledges, but in append mode the
								// saved items come back through the merge below.
								if(count == 0) Utils.showToast(KnowledgeStoreActivity.this, "没有相关内容");
								for(int i=0;i<count;i++){
									String path = articlesArray[i].getIcon();
									// Relative icon paths are made absolute by prefixing a fixed
									// download host; null or empty paths are left as they are.
									if(path!=null && !path.equals("")){
										path = "http://download.example/" + path;
										articlesArray[i].setIcon(path);
									}
									
									knowledges.add(articlesArray[i]);
								}

								// Here knowledges holds only the new page, so just those articles
								// are upserted: saved when no row with the same id exists, updated
								// otherwise. A DbException ends the loop and is only logged.
								DbUtils db = DbUtils.create(KnowledgeStoreActivity.this);
								try {
									for(int i=0;i<knowledges.size();i++){
										Article entity = db.findFirst(Selector.from(Article.class).where("id","=", knowledges.get(i).getId()));
										if(entity == null){
											db.save(knowledges.get(i));
										}else{
											db.update(knowledges.get(i));
										}
										
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
								
								// Articles of the new page whose id is already in the old list are
								// dropped, so on duplicates the old object wins. Example: old ids
								// {5,4} and new ids {6,5} give temps {6} and the merged list
								// {5,4,6}, then sorted by createdTime.
								if(isAppend){
									List<Article> temps = new ArrayList<Article>();
									for (int i = 0; i < knowledges.size(); i++) {
										boolean exist = false;  
										for (int j = 0; j < mTempDatas.size(); j++) {
											if(mTempDatas.get(j).getId() == knowledges.get(i).getId()){
												exist = true;
												break;
											}
										}
										if(!exist){
											temps.add(knowledges.get(i));
										}
									}
									knowledges.clear();
									mTempDatas.addAll(temps);
									Object[] articles = mTempDatas.toArray();
									// Sorted through an Object array because MyComparator is raw;
									// it orders by createdTime, newest first.
									Arrays.sort(articles,new MyComparator());
									java.util.List newList = Arrays.asList(articles);
									knowledges.addAll(newList);
								}

								mKnowledgeAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				
				// NODATA is shown when nothing is displayed after parsing, for example after an
				// unparsable reply while the list was empty.
				if(knowledges.size() == 0){
					mEmptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Offline fallback: reads up to pageCount stored articles created before timestamp
				// (or before now when timestamp is 0), newest first.
				DbUtils db = DbUtils.create(KnowledgeStoreActivity.this);
				List<Article> storedArticles = null;
				try {
					storedArticles = db.findAll(Selector.from(Article.class)
							.where("createdTime", "<", timestamp == 0 ? new Date().getTime() : timestamp).orderBy("createdTime",true).limit(pageCount));
				} catch (DbException e) {
					e.printStackTrace();
				}
				
				List<Article> mTempDatas = new ArrayList<Article>();
				if(storedArticles != null){
					mTempDatas.addAll(storedArticles);
				}

				// Same merge as in onSuccess with roles swapped: stored articles come first and
				// any shown article whose id is stored is dropped, so the database copy wins. When
				// isAppend is false the stored rows are not used and the list is left unchanged.
				if(isAppend){
					List<Article> temps = new ArrayList<Article>();
					for (int i = 0; i < knowledges.size(); i++) {
						boolean exist = false;  
						for (int j = 0; j < mTempDatas.size(); j++) {
							if(mTempDatas.get(j).getId() == knowledges.get(i).getId()){
								exist = true;
								break;
							}
						}
						if(!exist){
							temps.add(knowledges.get(i));
						}
					}
					knowledges.clear();
					mTempDatas.addAll(temps);
					Object[] articles = mTempDatas.toArray();
					Arrays.sort(articles,new MyComparator());
					java.util.List newList = Arrays.asList(articles);
					knowledges.addAll(newList);
				}
				swipeRefreshLayout.setRefreshing(false);
				
				// NETWORK_ERROR only when there is nothing to show; otherwise the layout is hidden
				// so cached or earlier items stay visible.
				if(knowledges.size() == 0){
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}else{
					mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				}
				mKnowledgeAdapter.notifyDataSetChanged();
			}

			@Override
			public void onException(int statusCode) {
				// Leaves knowledges untouched and only settles the refresh spinner and the empty
				// layout.
				swipeRefreshLayout.setRefreshing(false);
				if(knowledges.size() == 0){
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}else{
					mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
				}
				mKnowledgeAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Orders articles by createdTime descending: 1 when the first is older, -1 when newer, 0 when
	 * equal. Example: createdTime 100 against 200 returns 1, so 200 sorts first.
	 */
	class MyComparator implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			Article p1 = (Article) object1; // 强制转换
			Article p2 = (Article) object2;
			return  Long.valueOf(p1.getCreatedTime()) < Long.valueOf(p2.getCreatedTime()) ? 1 : (Long.valueOf(p1.getCreatedTime()) > Long.valueOf(p2.getCreatedTime()) ? -1 : 0);
		}

	}

}
