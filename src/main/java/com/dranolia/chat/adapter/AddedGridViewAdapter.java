package com.dranolia.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.easemob.applib.model.ImagePath;
import com.dranolia.chat.imageUtils.CommonAdapter;
import com.dranolia.chat.imageUtils.ViewHolder;
import com.melnovik.chat.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 已添加图片的网格：相机项显示添加块，视频（类型2）显示缩略图和视频标记。
 * An item's thumbnail is shown when it has one, else its path; http URLs load through Picasso,
 * local files are decoded sampled down.
 */
public class AddedGridViewAdapter extends CommonAdapter<ImagePath> {

	public AddedGridViewAdapter(Context context, List<ImagePath> images) {
		super(context, images, R.layout.item_grid_image);
	}

	@Override
	public void convert(ViewHolder holder, ImagePath item) {
		ImageView image = holder.getView(R.id.iv_grid_image);
		// Both markers are set on every bind, since a recycled cell keeps the visibility of the
		// item it showed before.
		holder.getView(R.id.tv_grid_add).setVisibility(item.isCamara() ? View.VISIBLE : View.GONE);
		holder.getView(R.id.iv_grid_video).setVisibility(
				item.getFileType() == 2 ? View.VISIBLE : View.GONE);
		// a recycled cell may still wait for another item's download
		Picasso.with(mContext).cancelRequest(image);
		if (item.isCamara()) {
			// The add cell shows only its add block; clearing the image keeps a recycled picture
			// out of it.
			image.setImageDrawable(null);
			return;
		}
		// An item that is not the camera item needs a thumbnail or a path; the thumbnail wins when
		// both exist.
		String path = item.getThumbnail() != null ? item.getThumbnail() : item.getmPath();
		if (path.startsWith("http")) {
			Picasso.with(mContext).load(path).placeholder(R.drawable.default_image).into(image);
		} else {
			// The placeholder goes in first, because a local file that fails to decode leaves the
			// view unchanged.
			image.setImageResource(R.drawable.default_image);
			holder.setImageByUrl(R.id.iv_grid_image, path);
		}
	}
}
