/*
 * Shows a clinic's service description and sends each button to a purchase or procedure screen.
 * The description is HTML with <br/> breaks, which Html.fromHtml renders so that each numbered
 * item starts on its own line. The appointment button does not make a request: it builds a fixed
 * doctor product from an embedded JSON string and hands its first entry to the appointment
 * purchase screen. The more icon switches the description between full length and a six-line
 * ellipsized view, and flag records which of the two the next tap produces.
 */
package com.melnovik.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.model.DoctorProduct;
import com.easemob.applib.model.DoctorProductData;
import com.easemob.applib.model.DoctorProductResult;
import com.easemob.applib.utils.Utils;
import com.melnovik.chat.R;

public class CloudClinicDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_buy_order, btn_buy_visit;
	private TextView tv_intruduction, tv_test;
	private ImageView ivMore;
	/**
	 * True means the next tap on the more icon expands the text; false means the next tap
	 * collapses it.
	 */
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_clinic_detail);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("李华云诊所");
		btn_buy_order = (Button) findViewById(R.id.btn_buy_order);
		btn_buy_order.setOnClickListener(this);
		btn_buy_visit = (Button) findViewById(R.id.btn_buy_visit);
		btn_buy_visit.setOnClickListener(this);
		tv_intruduction = (TextView) findViewById(R.id.tv_intruduction);
		String content = "本服务只为李华主任做过手术的患者提供，为患者每次在当地医院的复查结果进行合理建议以及安排医生助理为患者提供患者教育，帮助患者更好的康复以及节约成本。<br/>"
				+ "1、购买三月服务的患者提供一次复查结果建议+安排医生助理患教（每月一次）+ 赠送 日常咨询（图文、语音） ；<br/>"
				+ "2、购买六月服务的患者提供二次复查结果建议+安排医生助理患教（每月一次）+ 赠送 日常咨询（图文、语音） ；<br/>"
				+ "3、购买九月服务的患者提供三次复查结果建议+安排医生助理患教（每月一次）+ 赠送 日常咨询（图文、语音） ；<br/>"
				+ "4、购买十二个月服务的患者提供四次复查结果建议+安排医生助理患教（每月一次）+ 赠送 日常咨询（图文、语音） 。<br/>"
				+ "注意：赠送 日常咨询 非有偿服务，只为医生和医生助理更好的了解患者病情，不保证及时回答，但是云诊所工作人员将尽最大努力第一时间回答患者的留言";
		tv_intruduction.setText(Html.fromHtml(content));
		tv_test = (TextView) findViewById(R.id.tv_test);
		tv_test.setOnClickListener(this);
		ivMore = (ImageView) findViewById(R.id.iv_more);
		ivMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy_order:
			// 使用固定的医生产品数据进入预约购买页
			String hardcode = "{"+
				      "'data' : {"+
				        "'list' : ["+
				          "{"+
				            "'product' : {"+
				              "'createdTime' : 1437877972639,"+
				              "'id' : 43521499653120,"+
				              "'modifiedTime' : 1437877972639,"+
				              "'description' : '李华预约服务',"+
				              "'duration' : 1,"+
				              "'durationUnit' : 'DAY',"+
				              "'name' : '李华预约服务',"+
				              "'price' : 100000,"+
				              "'valid' : true"+
				            "},"+
				            "'doctor' : {"+
				              "'createdTime' : 1432170302710,"+
				              "'id' : 43521499653120,"+
				              "'modifiedTime' : 1437877972639,"+
				              "'authType' : 'SELF',"+
				              "'available' : true,"+
				              "'chatEnabled' : false,"+
				              "'profile' : {"+
				                "'createdTime' : 1437877972639,"+
				                "'id' : 43521499653120,"+
				                "'modifiedTime' : 1437877972639,"+
				                "'address' : '',"+
				                "'email' : '',"+
				                "'gender' : 'M',"+
				                "'largeFace' : 'face/17808cebed4e4c24ac7ed3e51748ceeb.jpg',"+
				                "'mediumFace' : 'face/b7221ccb728041f9b2a364828fe8e1fa.jpg',"+
				                "'mobile' : '13800000000',"+
				                "'name' : '李华',"+
				                "'qq' : '',"+
				                "'smallFace' : 'face/ea6ec6130d5844c1ab512c6abca9a7f5.jpg'"+
				              "},"+
				              "'username' : '13800000000',"+
				              "'authentication' : true,"+
				              "'authUrl' : '',"+
				              "'deleted' : false,"+
				              "'departments' : '心外科',"+
				              "'hospital' : '北京阜外医院',"+
				              "'introduction' : '李华，男，主任医师，教授，硕士研究生导师。北京阜外心血管病医院心外科26A病区副主任，青岛阜外医院心脏中心主任。北京医科大学医学系毕业，同年进入中国医学科学院、北京协和医科大学阜外心血管病医院工作，师从于我国著名心血管外科专家胡盛寿院士。2006年赴美国宾夕发尼亚大学附属医院和费城儿童医院心血管外科进修学习。自1993年以来一直在北京阜外心血管病医院从事心脏外科临床工作，参与完成和主刀各类心血管外科手术3000余例，手术包括各种复杂先天性心脏病矫治术、冠状动脉搭桥术、心脏瓣膜成形和置换术等。',"+
				              "'introductionVideo' : '',"+
				              "'jobTitle' : '主任医师',"+
				              "'titleUrl' : ''"+
				            "}"+
				          "}"+
				        "]"+
				      "},"+
				      "'code' : 0,"+
				      "'msg' : 'OK'"+
				    "}";
			// Parsed with the same helper the other screens use for server responses. The embedded
			// data holds one list entry that pairs a product with its doctor, so index 0 below is
			// that entry.
			DoctorProductResult productResult = Utils.parseCommonResult(
					hardcode, DoctorProductResult.class);
		        
			DoctorProductData productData = productResult
					.getDoctorProductData();		
			// Passing this object as an Intent extra compiles only if DoctorProduct is
			// Serializable or Parcelable.
			DoctorProduct temp = productData.getDoctorProducts()[0];
			startActivity(new Intent(this, OrderPurchaseServieActivity.class).
					putExtra("DoctorProduct", temp));
			break;
		// The follow-up service goes to the generic purchase screen, which is told what to sell
		// only through the serviceName extra.
		case R.id.btn_buy_visit:			
			startActivity(new Intent(this, PurchaseServieActivity.class).putExtra(
					"serviceName", "李华主任随访服务"));
			break;
		case R.id.iv_more:
			// Expanding clears the ellipsis and turns off single-line mode, so the full text wraps
			// over as many lines as it needs.
			if (flag) {
				flag = false;
				tv_intruduction.setEllipsize(null);
				tv_intruduction.setSingleLine(flag);
				ivMore.setImageResource(R.drawable.more_open);

			} else {
				// Collapsing restores the end ellipsis and caps the view at six lines, and the
				// icon changes to match the new state.
				flag = true;
				tv_intruduction.setEllipsize(TextUtils.TruncateAt.END);
				tv_intruduction.setLines(6);
				ivMore.setImageResource(R.drawable.more_close);

			}
			break;
		// The test text works as a link to the visit procedure screen.
		case R.id.tv_test:
			startActivity(new Intent(this, VisitServiceProcedureAvtivity.class));
			break;

		}
	}

}
