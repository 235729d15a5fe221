/*
 * Binds each Article to a list row. The title, formatted creation time and introduction go into
 * text views, and the icon is loaded through Picasso into a rounded image view.
 */
package com.dranolia.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.easemob.applib.model.Article;
import com.easemob.applib.utils.Utils;
import com.joooonho.SelectableRoundedImageView;
import com.dranolia.chat.base.CommonAdapter;
import com.dranolia.chat.base.ViewHolder;
import com.melnovik.chat.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArticleAdapter extends CommonAdapter<Article> {

	public ArticleAdapter(Context context, int resourceId,
			List<Article> datas) {
		super(context, resourceId, datas);
	}

	/**
	 * CommonAdapter calls this for each visible row with its recycled ViewHolder. Every view is
	 * set on every call, so no value from a previous item survives.
	 */
	@Override
	public void convert(ViewHolder viewHolder, Article t) {
		TextView title = viewHolder.getView(R.id.cicleTitle);
		title.setText(t.getTitle());
		TextView time = viewHolder.getView(R.id.cicleTime);
		time.setText(Utils.timeStr(t.getCreatedTime()));
		TextView introduction = viewHolder.getView(R.id.cicleIntroduction);
		introduction.setText(t.getIntroduction());
		
		SelectableRoundedImageView avatar = viewHolder.getView(R.id.ciclePic);

		// With no icon path the default image is shown, not a recycled row's picture.
		String path = t.getIcon();
		if (!TextUtils.isEmpty(path)) {
			Picasso.with(mContext).load(path).placeholder(R.drawable.default_image)
			.into(avatar);
		} else {
			Picasso.with(mContext).load(R.drawable.default_image).into(avatar);
		}
	}

}
