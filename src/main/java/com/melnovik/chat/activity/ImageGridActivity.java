/*
 * Lists local videos from GetLocalVideoList's cursor, labelled with title plus mm:ss, and returns
 * the file path and duration of the one tapped. The entity list and the label list are filled in
 * the same loop, so a row position maps directly to its entity.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranolia.chat.domain.VideoEntity;
import com.easemob.applib.utils.GetLocalVideoList;
import com.melnovik.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地视频: 点一项返回其"path"和时长"dur"(毫秒)
 */
public class ImageGridActivity extends BaseActivity {

	private final List<VideoEntity> videos = new ArrayList<VideoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		((TextView) findViewById(R.id.tv_title)).setText("选择视频");

		List<String> labels = new ArrayList<String>();
		Cursor cursor = new GetLocalVideoList(this).cursor;
		// A null cursor leaves both lists empty, and the list then shows its empty view.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				VideoEntity entity = new VideoEntity();
				entity.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				entity.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				entity.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				videos.add(entity);
				// Duration is in milliseconds: e.g. 125000 gives 125000/60000 = 2 minutes and
				// 125000/1000 % 60 = 5 seconds, shown as 02:05. Minutes are not wrapped, so 75
				// minutes shows as 75:00.
				labels.add(String.format("%s  %02d:%02d", entity.title, entity.duration / 60000,
						entity.duration / 1000 % 60));
			}
			cursor.close();
		}
		ListView listView = (ListView) findViewById(R.id.lv_videos);
		listView.setEmptyView(findViewById(R.id.tv_no_video));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes videos directly, because each label was added alongside its
				// entity.
				VideoEntity entity = videos.get(position);
				setResult(RESULT_OK, new Intent().putExtra("path", entity.filePath)
						.putExtra("dur", entity.duration));
				finish();
			}
		});
	}
}
