/*
 * Fills a row for a doctor-and-product pair. The doctor's name, trimmed introduction, department,
 * job title and hospital come from the nested doctor and profile objects, and the avatar is loaded
 * with Picasso. A price block appears only when a product is attached. The getDoctor() and
 * getProfile() results are dereferenced without checks, so both must be non-null.
 */
package com.dranolia.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.model.DoctorProduct;
import com.easemob.applib.model.Product;
import com.joooonho.SelectableRoundedImageView;
import com.dranolia.chat.base.CommonAdapter;
import com.dranolia.chat.base.ViewHolder;
import com.melnovik.chat.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FamousDoctorOrderAdapter extends CommonAdapter<DoctorProduct> {

	public FamousDoctorOrderAdapter(Context context, int resourceId,
			List<DoctorProduct> datas) {
		super(context, resourceId, datas);
	}

	@Override
	public void convert(ViewHolder viewHolder, DoctorProduct t) {
		TextView name = viewHolder.getView(R.id.tv_doctor_name);
		name.setText(t.getDoctor().getProfile().getName());
		
		String intro = t.getDoctor().getIntroduction();
		// Trimming only a non-empty text keeps a null introduction null, and setText then shows an
		// empty view.
		if (!TextUtils.isEmpty(intro)) {
			intro = intro.trim();
		}
		TextView introduction =viewHolder.getView(R.id.iv_doctor_introduction);
		introduction.setText(intro);
		
		TextView department =viewHolder.getView(R.id.tv_doctor_department);
		department.setText(t.getDoctor().getDepartments());
		
		TextView jobTitle =viewHolder.getView(R.id.tv_doctor_job);
		jobTitle.setText(t.getDoctor().getJobTitle());
		
		TextView hospital =viewHolder.getView(R.id.tv_doctor_hospital);
		hospital.setText(t.getDoctor().getHospital());
						
		SelectableRoundedImageView avatar = viewHolder.getView(R.id.iv_doctor_icon);
		String path = t.getDoctor().getProfile().getMediumFace();
		if (!TextUtils.isEmpty(path)) {
			// The stored face path is joined to a fixed download base to form the image URL. The
			// doctor icon is shown while loading, and also when there is no path.
			path = "http://download.example/"+path;
			Picasso.with(mContext).load(path).placeholder(R.drawable.doctor_icon)
			.into(avatar);
		} else {
			Picasso.with(mContext).load(R.drawable.doctor_icon).into(avatar);
		}
		
		LinearLayout priceLay = viewHolder.getView(R.id.ll_price);
		TextView price = viewHolder.getView(R.id.tv_price);
		Product product = t.getProduct();
		if (product != null) {
			// price is stored in cents
			String p = String.valueOf((int)(product.getPrice()/100));
			price.setText(p);
			priceLay.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the block's space. Setting visibility in both branches keeps a recycled
			// row from showing a stale price.
			priceLay.setVisibility(View.GONE);
		}
		
	}

}
