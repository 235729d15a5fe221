/*
 * Image picker grid built on MyAdapter, whose static mSelectedImage collection holds the selection
 * shared with the adapter. onCreate resets that selection to the paths passed in, groups the
 * device's images by parent folder, and shows the fullest folder behind a leading camera cell. The
 * adapter calls back through TakePhoto and SelectionChange, and the counter is updated through
 * change. Confirming, or taking a photo successfully, returns a copy of the selection as imgs.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dranolia.chat.imageUtils.ViewHolder;
import com.easemob.applib.utils.Utils;
import com.easemob.util.PathUtil;
import com.melnovik.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片(最多5张): 列出图片最多的那个目录, 首格拍照; "imgs"传入已选的, 确定后交回选择
 */
public class SelectImagesActivity extends BaseActivity implements MyAdapter.TakePhoto,
		MyAdapter.SelectionChange {

	/**
	 * Sentinel item placed first in the grid; convert shows the camera overlay only on the cell
	 * that holds it.
	 */
	private static final String CAMERA_ITEM = "Camera_icon_flag_100";
	private static final int REQUEST_CAMERA = 1;

	private TextView tvCount;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_images);
		((TextView) findViewById(R.id.tv_title)).setText("选择图片");
		tvCount = (TextView) findViewById(R.id.tv_selected_count);

		// The selection is static, so it is cleared first to drop anything left over from an
		// earlier picker.
		MyAdapter.mSelectedImage.clear();
		// The paths already chosen arrive as a serialized ArrayList; if the extra is absent, the
		// selection starts empty.
		ArrayList<String> imgs = (ArrayList<String>) getIntent().getSerializableExtra("imgs");
		if (imgs != null) {
			MyAdapter.mSelectedImage.addAll(imgs);
		}

		// 按目录归类设备上的图片, 取图片最多的目录
		Map<String, List<String>> dirs = new HashMap<String, List<String>>();
		// Stays empty if the query finds no images, and the grid then holds only the camera cell.
		String dirPath = "";
		List<String> names = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				File file = new File(cursor.getString(0));
				List<String> list = dirs.get(file.getParent());
				if (list == null) {
					list = new ArrayList<String>();
					dirs.put(file.getParent(), list);
				}
				list.add(file.getName());
				// The comparison is strict, so on a tie the folder that first reached that size
				// keeps the lead: if A holds 3 and B reaches 3, A stays; B wins once it reaches 4.
				// names is the map's own list, so it keeps growing as more files from that folder
				// arrive.
				if (list.size() > names.size()) {
					dirPath = file.getParent();
					names = list;
				}
			}
			cursor.close();
		}
		List<String> items = new ArrayList<String>();
		items.add(CAMERA_ITEM);
		items.addAll(names);

		// Items are bare file names from one folder, given to the adapter together with that
		// folder's path.
		MyAdapter adapter = new MyAdapter(this, items, R.layout.select_images_grid_item, dirPath) {
			@Override
			public void convert(ViewHolder helper, String item) {
				super.convert(helper, item);
				helper.getView(R.id.tv_item_camera).setVisibility(
						item.equals(CAMERA_ITEM) ? View.VISIBLE : View.GONE);
			}
		};
		adapter.mTakePhoto = this;
		adapter.mSelectionChange = this;
		((GridView) findViewById(R.id.gv_images)).setAdapter(adapter);
		// Shows the count of the preselected images before any tap.
		change();

		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelection();
			}
		});
	}

	private void returnSelection() {
		// Copied into an ArrayList, the type that the caller reads back from imgs.
		setResult(RESULT_OK, new Intent().putExtra("imgs",
				new ArrayList<String>(MyAdapter.mSelectedImage)));
		finish();
	}

	/**
	 * 拍照: 照片存入聊天图片目录, 拍好后加入选择并返回
	 */
	@Override
	public void actionToOpen() {
		// With five or more selected, the camera is blocked and the full-selection toast is shown
		// instead.
		if (MyAdapter.mSelectedImage.size() >= 5) {
			fullTips();
			return;
		}
		// The name comes from the current millis, so each shot gets its own file in the image
		// directory.
		photoFile = new File(PathUtil.getInstance().getImagePath(), "IMG_"
				+ System.currentTimeMillis() + ".jpg");
		// The directory is created first so the camera app can write the file there.
		photoFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
				MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A photo counts only if the camera reports OK and the file exists; it is then added, and
		// the picker closes at once with the selection.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK
				&& photoFile != null && photoFile.exists()) {
			MyAdapter.mSelectedImage.add(photoFile.getAbsolutePath());
			returnSelection();
		}
	}

	@Override
	public void change() {
		// E.g. two selected images show 已选 2/5 张.
		tvCount.setText("已选 " + MyAdapter.mSelectedImage.size() + "/5 张");
	}

	@Override
	public void fullTips() {
		Utils.showToast(this, "最多只能选择5张图片");
	}
}
