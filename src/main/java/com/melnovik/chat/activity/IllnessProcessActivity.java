/*
 * Adds a "CHECK" record for the current patient. The user picks a date, writes a remark and
 * attaches pictures or a recorded video. Saving posts the record first, and when the server
 * returns its id the attachments are uploaded one at a time. chileList feeds the attachment grid
 * and keeps the placeholder tile mImagePath last, while mImages holds the chosen paths in the
 * order that preview and upload use; onActivityResult keeps the two in step. handler1 holds the
 * request in flight so that cancelling the progress dialog, through mHandler, can stop it.
 */
package com.melnovik.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.ImagePath;
import com.easemob.applib.model.PictureResult;
import com.easemob.applib.model.ProcessCase;
import com.easemob.applib.model.ProcessCreadtedData;
import com.easemob.applib.model.ProcessCreatedResult;
import com.easemob.applib.model.SampleData;
import com.easemob.applib.model.SamplePicture;
import com.easemob.applib.model.SampleResult;
import com.easemob.applib.utils.BitmapUtil;
import com.easemob.applib.utils.DateUtils;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.ImageUtils;
import com.easemob.applib.utils.UIHelper;
import com.easemob.applib.utils.Utils;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pickerview.lib.WheelTime;
import com.dranolia.chat.Constant;
import com.dranolia.chat.MytApplication;
import com.dranolia.chat.adapter.AddedGridViewAdapter;
import com.dranolia.chat.ui.dialog.CommonDialog;
import com.dranolia.chat.ui.dialog.DialogHelper;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.utils.CommonUtils;
import com.dranolia.chat.widget.DialogMaker;
import com.dranolia.chat.widget.EasyProgressDialog;
import com.dranolia.chat.widget.TimePopupWindow;
import com.melnovik.chat.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Implements the touch and click listener interfaces itself, and onClick only reacts to the
 * sample-picture link.
 */
@SuppressLint("SimpleDateFormat")
public class IllnessProcessActivity extends Activity implements OnTouchListener, OnClickListener{
	private static final String Tag = IllnessProcessActivity.class.getSimpleName();
	protected int mProgressType = 1;
	private long mPatientId ;	//用户的ID
	/**
	 * save() only proceeds while this is 0, meaning the record has not been created yet; it is
	 * also put as an extra in the intents built after saving.
	 */
	protected long mProgressId;	//病程ID
	private String mRemarks;	// 备注
	private String mDateString;// 病程编辑字符串

	private TextView tv_example;// 显示图片示例
	protected TextView mIllnessDate;
	private LinearLayout ll_example;
	private GridView mChildGridView;
	private GridView gv_example;// 示例GridView
	private EditText tv_reviewNote;// 备注输入的地方
	/**
	 * Paths of the chosen pictures and videos in selection order. A non-empty list counts as
	 * unsaved input for back handling, and it fixes both the preview order and the upload order.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();
	/**
	 * Rebuilt just before uploading, holding for each path in mImages the chileList entry with the
	 * same path.
	 */
	private ArrayList<ImagePath> mImagePaths=new ArrayList<ImagePath>();
	/**
	 * Created anew by initSamplePictureView each time the sample panel is opened, so fetched
	 * samples do not pile up.
	 */
	private ArrayList<ImagePath> mSamplePictures;// 示例图片数组
	private AddedGridViewAdapter mGridViewAdapter;// 添加图片
	/**
	 * Entry with a null path that isCamara() reports as the add tile; tapping it starts picture
	 * selection or video recording.
	 */
	private ImagePath mImagePath;// 添加图片的占位项
	private TimePopupWindow pwTime;
	/**
	 * Backs mChildGridView: one entry per attachment, followed by the placeholder.
	 */
	private ArrayList<ImagePath> chileList = new ArrayList<ImagePath>();

	private AddedGridViewAdapter mSampleGridViewAdapter;// 示例图片
	/**
	 * Chosen date in epoch milliseconds, sent as the "date" parameter. It starts at now, is reset
	 * in initViews and is replaced whenever the picker reports a date.
	 */
	private long mTimestamp = new Date().getTime();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_illness_process);

		// 设置头部的样式
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("添加复查");
		TextView save_tv = (TextView) findViewById(R.id.tv_save);
		save_tv.setVisibility(View.VISIBLE);
		save_tv.setText("保存");
		mPatientId = MytApplication.getInstance().getPatientId();
		initViews();

		// Static picker setting made before the popup is built, so its year wheel starts at 1970.
		WheelTime.setSTART_YEAR(1970);
		
		pwTime = new TimePopupWindow(this,TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setTime(new Date());
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				String str = DateUtils.formateDateToStr(date, "yyyy-MM-dd");
				// The displayed text keeps only the day, but the full millisecond value of the
				// picked Date is what gets posted.
				mTimestamp = date.getTime();
				mIllnessDate.setText(str);
			}
		});
		mIllnessDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker reopens on today's date each time rather than on the last chosen one.
				pwTime.setTime(new Date());
				pwTime.showAtLocation(mIllnessDate, Gravity.BOTTOM, 0, 0, new Date());
			}
		});
	}

	/**
	 * 后退按钮的方法
	 * 
	 * @param view
	 */
	public void back(View view) {
		// 设置取消的提示框
		mRemarks = tv_reviewNote.getText().toString();
		// With an empty remark and no attachments the screen closes at once; otherwise the user
		// must choose between discarding and saving.
		if (mRemarks.equals("") && mImages.size() <= 0)
			finish();
		else
			showCancelDialog();
	}

	/**
	 * 监听后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With data entered the cancel dialog is shown and the key is consumed, so the screen
		// waits for the answer.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 设置取消的提示框
			mRemarks = tv_reviewNote.getText().toString();
			// Nothing entered: falls through to the default back handling, which closes the
			// screen.
			if (mRemarks.equals("") && mImages.size() <= 0) {
			} else {
				showCancelDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置取消病程的对话框
	 */
	private void showCancelDialog() {
		// The negative button discards by finishing. The positive button starts the save request
		// and closes the dialog; the screen itself finishes only after the save, and any uploads,
		// succeed.
		CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
		dialog.setTitle("提示");
		dialog.setMessage("确定取消当前病程？");
		dialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		dialog.setPositiveButton("保存",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveProgress();
						dialog.dismiss();
					}
				});

		dialog.show();

	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {		
		tv_example = (TextView) findViewById(R.id.tv_example);
		tv_example.setText(Html.fromHtml("<u>显示图片示例</u>"));
		tv_example.setOnClickListener(this);

		ll_example = (LinearLayout) findViewById(R.id.ll_example);
		gv_example = (GridView) findViewById(R.id.gv_example);
		tv_reviewNote = (EditText) findViewById(R.id.review_notes);
		mIllnessDate = (TextView) findViewById(R.id.illness_date);
		mTimestamp = new Date().getTime();
		String str = DateUtils.formateDateToStr(new Date(mTimestamp), "yyyy-MM-dd");
		mIllnessDate.setText(str);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Builds a list of the illness_process_type strings inside a separately inflated popup
		// layout.
		View view = inflater.inflate(R.layout.popup_win_illness_type, null);
		ListView listView = (ListView) view.findViewById(R.id.popwin_list);

		List<String> list = Arrays.asList(getResources().getStringArray(R.array.illness_process_type));
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.popup_win_illness_type_item, R.id.type, list));

		mChildGridView = (GridView) findViewById(R.id.child_grid);
		mImagePath = new ImagePath(null, true);

		chileList.add(mImagePath);
		mGridViewAdapter = new AddedGridViewAdapter(this,chileList);
		mChildGridView.setAdapter(mGridViewAdapter);
		mChildGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A media tile opens a full-screen preview of mImages starting at the tapped
				// position. The positions line up because chileList lists the media in mImages
				// order, with the placeholder after them.
				if (!chileList.get(position).isCamara()) {
					// 全屏显示
					String[] imageUrls = new String[mImages.size()];
					for (int i = 0; i < mImages.size(); i++)
						imageUrls[i] = mImages.get(i);
					UIHelper.showImagePreview(IllnessProcessActivity.this,position, imageUrls);
				} else {
					// Intent extra "type" equal to 1 selects pictures (request 100); any other
					// value opens video recording (request 23).
					if (getIntent().getIntExtra("type", 0) == 1) {
						addImage();
					} else {
						Intent intent = new Intent(IllnessProcessActivity.this,ImageGridActivity.class);
						startActivityForResult(intent, 23);
					}
				}
			}
		});
	}

	/**
	 * 保存病程的方法
	 * 
	 * @param view
	 */
	public void save(View view) {
		// 如果病程id是0则认为病程需要添加
		if (mProgressId == 0) {
			mRemarks = tv_reviewNote.getText().toString();
			// An empty remark is accepted only when at least one attachment exists; with neither,
			// a toast asks for data and nothing is sent.
			if (mRemarks.equals("")) {
				mRemarks = tv_reviewNote.getText().toString();
				if (mRemarks.equals("") && mImages.size() <= 0)
					Utils.showToast(this, "请至少添加一项数据！");
				else {
					saveProgress();
				}
			} else {
				saveProgress();
			}
		}
	}

	private void exampleToPicture() {
		// GET request for sample pictures. A reply with code 0 fills the sample grid; any other
		// code shows the server message and passes the code to checkLoginStatus.
		String url = Constant.getDiagnosis() + "/getSamples";		
		HttpRequestCallback<String> callback = new HttpRequestCallback<String>() {			
			@Override
			public void onStart() {
				System.out.println("IllnessProcessActivity.loadProgressItem().new HttpRequestCallback() {...}.onStart()");
			}			
			@Override
			public void onCancelled() {
				System.out.println("IllnessProcessActivity.loadProgressItem().new HttpRequestCallback() {...}.onCancelled()");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				DialogMaker.dismissProgressDialog();
				Utils.showToast(IllnessProcessActivity.this,"网络异常");
			}		
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.err.println();
			}				
			@Override
			public void onException(int code) {
				DialogMaker.dismissProgressDialog();
				Utils.showToast(IllnessProcessActivity.this,"网络异常");
			}			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The progress dialog opened by onClick is dismissed by onSuccess, onFailure and
				// onException.
				DialogMaker.dismissProgressDialog();
				String jsonString = responseInfo.result;
				TLog.analytics(jsonString);
				SampleResult r = parseSampleResult(jsonString);
				if (r != null) {
					int code = r.getCode();
					if (code == 0) {
						SampleData data = r.getSampleData();
						if (data != null) {
							SamplePicture[] sp = data.getSamplePictures();
							if (sp != null) {
								for (int i = 0; i < sp.length; i++) {
									// Sample pictures are turned into download URLs by prefixing
									// the server's relative paths. The entries use the picture type and the
									// small picture as the thumbnail.
									mSamplePictures.add(new ImagePath("http://download.example/"
																				+ sp[i].getBigPic(),
																		 false,
																		 false,
																		 ImagePath.pictureType,
																		 "http://download.example/"
																				+ sp[i].getSmallPic()));
								}
							}
							// The panel is shown and the link relabelled only when the reply
							// carried sample data.
							mSampleGridViewAdapter.notifyDataSetChanged();
							tv_example.setText(Html.fromHtml("<u>隐藏图片示例</u>"));
							ll_example.setVisibility(View.VISIBLE);
						}
					}else{
						Utils.showToast(IllnessProcessActivity.this,r.getMsg());
						Utils.checkLoginStatus(IllnessProcessActivity.this,code);
					}
				
				}
										
			}
		};
		Utils.RequestMethod(url,HttpRequest.HttpMethod.GET,callback);
	}

	/**
	 * 保存病程的方法
	 */
	private void saveProgress() {
		if(CommonUtils.isNetWorkConnected(this)){
			// 上传病程到服务器
			mRemarks = tv_reviewNote.getText().toString();
			// Remarks longer than 999 characters are rejected before any request is made.
			if(mRemarks.length()>999){
				Utils.showToast(this, "备注信息仅限999个汉字");
				return;
			}
			RequestParams params = new RequestParams(); // 请求的参数设置
			params.addBodyParameter("patientId",
					String.valueOf(mPatientId));
			params.addBodyParameter("date", String.valueOf(mTimestamp));
			if (!mRemarks.equals("")) {// 新增、修改文本
				params.addBodyParameter("remark", mRemarks);
			} else {
				// An empty remark is still sent, as a null "remark" parameter.
				params.addBodyParameter("remark", (String) null);
			}
			params.addBodyParameter("diaType","CHECK");
			String url = Constant.getDiagnosis() ;
			
			// Cancelling either progress dialog sends message 0 to mHandler, which cancels
			// whatever request handler1 holds; the upload dialog reuses this listener.
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mHandler.sendEmptyMessage(0);
				}
			};
			HttpRequestCallback<String> callback = new HttpRequestCallback<String>() {			

				@Override
				public void onStart() {
					// The progress dialog opens when the request starts and cannot be closed by
					// touching outside it.
					DialogMaker.showProgressDialog(IllnessProcessActivity.this,"",cancelListener).setCanceledOnTouchOutside(false);				
				}			
				@Override
				public void onCancelled() {
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("IllnessProcessActivity.loadProgressItem().new HttpRequestCallback() {...}.onFailure()");
					DialogMaker.dismissProgressDialog();
					Utils.showToast(IllnessProcessActivity.this, "网络异常,请检查网络后重试！");
				}		
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					System.err.println();
				}				
				@Override
				public void onException(int code) {
					if(code == -1007){
						Utils.showToast(IllnessProcessActivity.this,"请重新 登陆！");
					}else if(code == -1004){
						Utils.showToast(IllnessProcessActivity.this,"服务器异常！！");
					}
				}			
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					DialogMaker.dismissProgressDialog();						
					
					String jsonString = responseInfo.result;
					TLog.analytics(jsonString);
					ProcessCreatedResult r = Utils.parseCommonResult(jsonString, ProcessCreatedResult.class);
					// Stays -1 if a code-0 reply lacks the data or case object, and the uploads
					// are then sent with "-1" as diagnosisId.
					long courseId = -1;
					// A reply that cannot be parsed leaves r null: nothing uploads and the screen stays.
					if (r == null) {
						Utils.showToast(IllnessProcessActivity.this, "数据错误");
						return;
					} else {
						int code = r.getCode();
						if (code == 0) {
							ProcessCreadtedData p = r.getProcessCreadtedData();
							if (p != null) {
								ProcessCase c = p.getProcessCases();
								if (c != null) {
									courseId = c.getId();
								}
							}
						}else{
							Utils.showToast(IllnessProcessActivity.this, r.getMsg());
							Utils.checkLoginStatus(IllnessProcessActivity.this, code);
							return;
						}	

					}
					
					// For each path in mImages the first chileList entry with an equal path is
					// taken, so the entries keep the selection order and their compressed
					// thumbnails.
					if(mImages != null && mImages.size()>0){
						mImagePaths.clear();
						for (int i = 0; i < mImages.size(); i++) {
							ImagePath p = null;
							for (int j = 0; j < chileList.size(); j++) {
								if(chileList.get(j).getmPath().equals(mImages.get(i))){
									p = chileList.get(j);
									break;
								}
							}						
							mImagePaths.add(p);
						}
						// A fresh progress dialog shows the count before the first upload, e.g.
						// "正在上传第1个，共3个" for three files.
						EasyProgressDialog progressDialog = 
								DialogMaker.showProgressDialog(IllnessProcessActivity.this,"正在上传第1个，共"+
								mImages.size()+"个",cancelListener);
						progressDialog.setCanceledOnTouchOutside(false);
						// Starts the upload chain at index 0 with the id returned by the server.
						upLoadImages(mImagePaths, mImagePaths.get(0),0, String.valueOf(courseId));

					}else{
						
						Intent intentTest = new Intent();
						intentTest.putExtra("progressType", mProgressType);
						intentTest.putExtra("progressId", mProgressId);
						// With no attachments, reports success and closes right after the record
						// is created.
						setResult(RESULT_OK);
						finish();
					}
				}

				
			};
			// Kept so that mHandler can cancel this request if the dialog is cancelled.
			handler1 = Utils.RequestMethod(url,params,HttpRequest.HttpMethod.POST,callback);
					
		}else{
			Utils.showToast(this, "网路不可用!");
		}
	}
	private HttpHandler handler1 = null;
	// 取消进度框时中断请求
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// handler1 is set when saveProgress sends its request, then by each image upload; until
			// then it is null. The request running now is cancelled.
			handler1.cancel();
		}
	};
	/**
	 * Maps the reply to SampleResult while ignoring unknown JSON fields. Any parse or mapping
	 * error is printed and null is returned, which onSuccess treats as nothing to show.
	 */
	private SampleResult parseSampleResult(String jsonString) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,false);
		SampleResult r = null;
		try {
			r = mapper.readValue(jsonString, SampleResult.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return r;
	}

	// 添加图片
	
	private void addImage() {
		// Passes the current selection as "imgs" so the selector opens with it, and expects the
		// full new selection back under the same key (request 100).
		Intent i = new Intent(this, SelectImagesActivity.class);
		i.putExtra("imgs", mImages);
		startActivityForResult(i, 100);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// For either request, any result other than OK only shows a "no file chosen" toast and
		// leaves the lists unchanged.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 23://录制的视频
				Bitmap bm = null;
				intent.getIntExtra("dur", 0);
				final String videoPath = intent.getStringExtra("path");
				// Thumbnail file in the image directory, named "thvideo" plus the current
				// milliseconds so each recording gets its own file.
				File file = new File(PathUtil.getInstance().getImagePath(), "thvideo"
						+ System.currentTimeMillis());
				FileOutputStream fos = null;
				try {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					// Takes the micro-size video thumbnail, falling back to the app's video icon
					// when none can be made.
					bm = ThumbnailUtils.createVideoThumbnail(videoPath, Thumbnails.MICRO_KIND);
					if (bm == null) {
						EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
						bm = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
					}
					fos = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The bitmap is only needed for writing the file, so it is recycled once the
					// stream is closed.
					if (bm != null) {
						bm.recycle();
					}
				}
				
				// File type 2 marks a video; the saved thumbnail path is stored with it, then the
				// placeholder is moved back to the end.
				chileList.add(new ImagePath(videoPath, false,false,2,file.getAbsolutePath()));
				chileList.remove(mImagePath);
				chileList.add(mImagePath);
				mImages.add(videoPath);
				mGridViewAdapter.notifyDataSetChanged();
				break;
			case 100:
				// The selector returns the whole selection. New paths are appended in order, then
				// any path it did not return is removed, recorded videos included. Walking
				// backwards keeps the indexes valid while removing. Example: mImages [a, b] and
				// imgs [b, c] give [a, b, c], then [b, c].
				ArrayList<String> imgs = (ArrayList<String>) intent.getSerializableExtra("imgs");
				if(imgs != null){
					for (int i = 0; i < imgs.size(); i++) {
						String im = imgs.get(i);
						if(im!= null && !mImages.contains(im))mImages.add(im);
					}
					for (int i = mImages.size() - 1; i >= 0; i--) {
						String im = mImages.get(i);
						if(!imgs.contains(im))mImages.remove(im);
					}					
				}
				getLayoutInflater();
				// The grid list is rebuilt from scratch, so every remaining picture is compressed
				// again.
				chileList.clear();
				for (int i = 0; i < mImages.size(); i++) {
					String im = mImages.get(i);
					// Skips a path already in the rebuilt list, so duplicate paths get a single
					// tile.
					if (!beExistIn(chileList, im)) {
						String time  = (new Date()).getTime() + "_" + i;
						// Scales the image down within 1000 by 1600 before saving. The file is
						// named by the current millisecond time and the image's place.
						if(BitmapUtil.saveBitmap2file(ImageUtils.compressImageFromFile(im, 1000, 1600), time)){
							// On success the entry's thumbnail points at the compressed JPEG,
							// which is what upLoadImages sends. On failure the entry has no
							// thumbnail and the original file is uploaded.
							chileList.add(new ImagePath(im, false, false, ImagePath.pictureType, BitmapUtil.COMPRESS_FULL_PATH+time+".jpg"));
							Log.d("IllnessProcessActivity", "压缩成功");
						}else{
							chileList.add(new ImagePath(im, false, false));
							Log.d("IllnessProcessActivity", "压缩失败");
						}
					}
				}
	
				// After the clear the placeholder is not in the list, so this only appends it as
				// the last tile.
				chileList.remove(mImagePath);
				chileList.add(mImagePath);
				mGridViewAdapter.notifyDataSetChanged();
				break;
			}	
		}else{
			Utils.showToast(this, "您未选择任何文件!");
		}
	}

	/**
	 * Asks for garbage collection and returns purgeable decode options; an inSampleSize of 4, for
	 * example, decodes at a quarter of the width and height.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	
	/**
	 * Linear search by path. Entries with a null path, such as the placeholder, are skipped.
	 */
	private boolean beExistIn(List<ImagePath> chileList,String im){
		boolean result =false ;
		for(int i=0;i<chileList.size();i++){
			if(chileList.get(i).getmPath()!=null)
			if(chileList.get(i).getmPath().equals(im)){
				result = true;
				break;
			}
		}
		return result;
	}

	// 上传图片到服务器
	private void upLoadImages(final ArrayList<ImagePath> paths,final ImagePath imPath,final int count,final String courseId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("diagnosisId", courseId);
		String url = Constant.getDiagnosis() + "/upload";
		// A picture's compressed copy is uploaded when there is one; a video (its thumbnail is the
		// first frame) and a picture without a copy upload the original path.
		File file = new File((imPath.getThumbnail() == null || imPath.getFileType() == 2)?imPath.getmPath():imPath.getThumbnail());
		params.addBodyParameter("file", file);
		
		HttpRequestCallback<String> callback = new HttpRequestCallback<String>() {			

			@Override
			public void onStart() {
				// Updates the open dialog with a 1-based position, e.g. "正在上传第2个，共3个" when count
				// is 1.
				DialogMaker.setMessage("正在上传第"+(count+1)+"个，共"+
						paths.size()+"个");
			}			

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogMaker.dismissProgressDialog();
				Utils.showToast(getApplicationContext(), "文件上传失败");
			}		
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.println();
			}				
			@Override
			public void onException(int code) {
				DialogMaker.dismissProgressDialog();
				if(code == -1007){
					Utils.showToast(IllnessProcessActivity.this,"请重新 登陆！");
				}else if(code == -1004){
					Utils.showToast(IllnessProcessActivity.this,"服务器异常！！");
				}else{
					Utils.showToast(getApplicationContext(), "文件上传失败");
				}
			}			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String jsonString = responseInfo.result;
				TLog.analytics(jsonString);
				
				PictureResult picR = Utils.parseCommonResult(jsonString, PictureResult.class);
				// A reply that cannot be parsed leaves picR null and is treated like success, so
				// the chain goes on.
				if(picR != null){
					int code = picR.getCode();
					if(code != 0){
						Utils.showToast(IllnessProcessActivity.this,picR.getMsg());
						Utils.checkLoginStatus(IllnessProcessActivity.this,code);
						return;
					}
				}
				if(paths.size()>count+1){
					int mCount = count+1;
					upLoadImages(paths, paths.get(mCount),mCount, courseId);
				}else{
					DialogMaker.dismissProgressDialog();
					Intent intentTest = new Intent();
					intentTest.putExtra("progressType", mProgressType);
					intentTest.putExtra("progressId", mProgressId);
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		// Replaced on every upload, so cancelling the dialog stops the file being sent at that
		// moment.
		handler1 = Utils.RequestMethod(url,params,HttpRequest.HttpMethod.POST,callback);
	}

	/** Bitmap转换为byte[] */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 把本地取的和网络图放在一起成为一个获取网络图片的方法
	 * 
	 * @param url
	 * @return 返回图片的bitmap对象
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(), 2 * 1024);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 2 * 1024);
			copy(in, out);
			out.flush();
			final byte[] data = dataStream.toByteArray();
			return bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Only the input stream is closed; the output writes into an in-memory buffer that
				// was already flushed.
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies in 2 KB chunks until read returns -1 at end of stream; the caller closes both
	 * streams.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[2 * 1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Parses a "yyyy-MM-dd" string in the default time zone, giving the milliseconds at midnight
	 * of that day.
	 */
	private long timeStr(String timeStr) {
		long timeStemp;
		@SuppressWarnings("null")
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = format.parse(timeStr);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		timeStemp = d.getTime();
		return timeStemp;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so touches are never consumed and views keep their normal handling.
		System.out.println();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_example:
			// The link toggles the sample panel: a visible panel is hidden at once, while a hidden
			// one is refilled from the server, which shows it on success.
			if (ll_example.getVisibility() == View.VISIBLE) {
				ll_example.setVisibility(View.GONE);
				tv_example.setText(Html.fromHtml("<u>显示示例图片</u>"));
			} else {
				// Creates the list and adapter first, so the onSuccess of exampleToPicture has
				// somewhere to add the samples.
				initSamplePictureView();
				if (CommonUtils.isNetWorkConnected(this)) {
					DialogMaker.showProgressDialog(this, "");
					exampleToPicture();
				} else {
					Utils.showToast(this, "网络不可用");
				}
			}
			break;
		default:
			break;
		}
	}

	
	private void initSamplePictureView() {
		// Each call replaces the list and adapter, discarding samples from an earlier opening.
		mSamplePictures = new ArrayList<ImagePath>();
		mSampleGridViewAdapter = new AddedGridViewAdapter(this, mSamplePictures);
		gv_example.setAdapter(mSampleGridViewAdapter);
		gv_example.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 全屏显示
				String[] imageUrls = new String[mSamplePictures.size()];
				for (int i = 0; i < mSamplePictures.size(); i++) {
					imageUrls[i] = mSamplePictures.get(i).getmPath();
				}
				UIHelper.showImagePreview(IllnessProcessActivity.this,
						position, imageUrls);
			}
		});
	}
}
