/*
 * Fragment that shows recommended doctor products and links to booking, clinic and knowledge
 * screens. After the layout is inflated, onActivityCreated wires the list and each entry view,
 * then starts an HTTP GET whose success callback fills the list behind the adapter. The list
 * instance is shared with the adapter, so the callback clears and refills it in place and then
 * notifies the adapter. One entry opens a dialog that can place a phone call directly.
 * onSaveInstanceState copies conflict or account-removed flags from the host MainActivity, and a
 * saved conflict flag makes onActivityCreated skip all setup.
 */
package com.dranolia.chat.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easemob.applib.model.DoctorProduct;
import com.easemob.applib.model.DoctorProductData;
import com.easemob.applib.model.DoctorProductResult;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.adapter.FamousDoctorOrderAdapter;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.widget.ListViewNoScroll;
import com.melnovik.chat.R;
import com.melnovik.chat.activity.CloudClinicActivity;
import com.melnovik.chat.activity.KnowledgeStoreActivity;
import com.melnovik.chat.activity.MainActivity;
import com.melnovik.chat.activity.OrderDoctorListActivity;
import com.melnovik.chat.activity.OrderPurchaseServieActivity;

import java.util.ArrayList;

public class FamousDoctorFragment extends Fragment{
	/**
	 * Sent as the count query parameter, so the server is asked for at most 5 recommendations.
	 */
	private static final int pageCount = 5;
	/**
	 * These type codes are passed as the "type" intent extra so the opened activity knows which
	 * kind of entry was chosen.
	 */
	public  static final int  g_Type_Doctor_Treat = 0; //疾病分诊－预约医生治疗
	public  static final int  g_Type_Doctor_Operation = 1; //疾病分诊－预约医生手术
	public  static final int  g_Type_Knowledge = 2; //就医知识库
	public  static final int  g_Type_Treatment = 3;//特需治疗电话

	/**
	 * The same instance is handed to the adapter, so it must be mutated in place and never
	 * reassigned.
	 */
	private ArrayList<DoctorProduct> doctorProductList = new ArrayList<DoctorProduct>();
	private FamousDoctorOrderAdapter mFamousDoctorOrderAdapter;


	/**
	 * 推荐医生listView
	 */
	private ListViewNoScroll doctorListView;

	private RelativeLayout onKeyFreeToAskEntry;
	private LinearLayout knowledge_store_entry;
	

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_main_famous_foctor, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When a conflict flag was saved, setup is skipped entirely: no views are wired, and no
		// request is sent.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
		    return;

		doctorListView = (ListViewNoScroll)getView().findViewById(R.id.lv_doctor_recommend);
		doctorListView.setDivider(null);
		// Because the adapter wraps doctorProductList itself, changes from the request callback
		// appear after notifyDataSetChanged.
		mFamousDoctorOrderAdapter = new FamousDoctorOrderAdapter(getActivity(), R.layout.order_doctor_with_price_item, doctorProductList);
		doctorListView.setAdapter(mFamousDoctorOrderAdapter);

		doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // position indexes directly into doctorProductList, which matches the adapter's
                // rows because both share one list.
                startActivity(new Intent(getActivity(),OrderPurchaseServieActivity.class).putExtra("DoctorProduct",doctorProductList.get(position)));

 			}
 		});
		
		// The request is asynchronous, so the list stays empty until onSuccess runs, and the
		// remaining listeners are wired right away.
		getRecommendDoctorList();

		onKeyFreeToAskEntry = (RelativeLayout)getView().findViewById(R.id.electronic_record_entry);
		onKeyFreeToAskEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),CloudClinicActivity.class).putExtra("type",1));
			}
		});

        LinearLayout famour_treatment_entry = (LinearLayout)getView().findViewById(R.id.ll_famours_treatment_entry);
        famour_treatment_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getActivity());
            }
        });

		knowledge_store_entry = (LinearLayout)getView().findViewById(R.id.knowledge_store_entry);
		knowledge_store_entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),KnowledgeStoreActivity.class).putExtra("type",g_Type_Knowledge));
			}
		});

        RelativeLayout orderDoctorTreatEntry = (RelativeLayout)getView().findViewById(R.id.rl_order_doctor_to_treat);
        orderDoctorTreatEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),OrderDoctorListActivity.class).putExtra("type",g_Type_Doctor_Treat));
            }
        });
        RelativeLayout famousDoctorOperation = (RelativeLayout)getView().findViewById(R.id.rl_famous_doctor_operation);
        famousDoctorOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),OrderDoctorListActivity.class).putExtra("type",g_Type_Doctor_Operation));
            }
        });
	}

    /**
     * The positive button is labelled as cancel and only closes the dialog, while the negative
     * button places the call.
     */
    private void showDialog(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("拨打电话");
        builder.setMessage("400-1234-567");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // ACTION_CALL dials immediately instead of opening the dialer, which on Android
                // requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + "400-1234-567"));
                startActivity(intent);
            }
        });

        builder.show();
    }

    /**
     * Asks the server for recommended doctor products and replaces the list contents with the
     * result.
     */
    private void getRecommendDoctorList() {
        // With pageCount 5 the URL becomes the recommend URL followed by "?count=5".
        String url = Constant.getRecommendDoctorUrl() +
                "?count="+pageCount;
        Utils.RequestMethod(url, HttpRequest.HttpMethod.GET, new HttpRequestCallback<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onLoading(long total, long current, boolean isUploading) {}

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                TLog.analytics("getEvaluationReportList->" + json);
                DoctorProductResult result = Utils.parseCommonResult(json, DoctorProductResult.class);
                // A null parse result ends the callback silently and leaves the list unchanged.
                if(result==null) return;
                int codeint = result.getCode();
                // Any nonzero code shows the server message and passes the code on for a
                // login-status check, and the list is not touched.
                if(codeint != 0){
                    Utils.showToast(getActivity(), result.getMsg());
                    Utils.checkLoginStatus(getActivity(), codeint);
                    return;
                }
                DoctorProductData doctorProductData = result.getDoctorProductData();
                if(doctorProductData==null) return;
                DoctorProduct[] doctorProducts = doctorProductData.getDoctorProducts();
                // Missing data or a missing product array also leaves the previous contents in
                // place, whereas an empty array clears the list.
                if(doctorProducts==null ) return;

                // Clearing first makes a repeated call replace the rows instead of appending
                // duplicates.
                doctorProductList.clear();
                for(int i=0;i<doctorProducts.length;i++){
                    doctorProductList.add(doctorProducts[i]);
                }
                mFamousDoctorOrderAdapter.notifyDataSetChanged();

            }

            // Failures, exceptions and cancellation are ignored, so the list keeps whatever it
            // last held, which is empty on first load.
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onException(int res) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * save current activity instance status
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		// The host activity must be MainActivity, or the cast throws. At most one flag is written,
		// and a conflict takes precedence over a removed account.
		if(((MainActivity)getActivity()).isConflict){
			outState.putBoolean("isConflict", true);
		}else if(((MainActivity)getActivity()).getCurrentAccountRemoved()){
			outState.putBoolean(Constant.ACCOUNT_REMOVED, true);
		}
    }

}
