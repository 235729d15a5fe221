/*
 * Shows the patient's header (name and round avatar) and a set of entry rows on the "mine" tab.
 * Most rows send the user to the login screen when the "longinState" flag in the "config"
 * preferences is false. On start it fills the name from the local User table, then
 * getPatientPersonalInfo fetches the patient record, rewrites its avatar path, stores it in the
 * local database and posts a message to mHandler. mHandler reads the record back from the database
 * and either refreshes the header or opens the detail page, whose result returns through
 * onActivityResult under request code 4000. refresh() reruns the silent fetch, and
 * onSaveInstanceState saves a conflict flag that makes onActivityCreated skip its setup.
 */
package com.dranolia.chat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.model.PatientInfo;
import com.easemob.applib.model.PatientInfoData;
import com.easemob.applib.model.PatientInfoResult;
import com.easemob.applib.model.Profile;
import com.easemob.applib.model.User;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.Constant;
import com.dranolia.chat.MytApplication;
import com.dranolia.chat.update.TLog;
import com.dranolia.chat.utils.CommonUtils;
import com.dranolia.chat.widget.DialogMaker;
import com.melnovik.chat.R;
import com.melnovik.chat.activity.AccountDetailActivity;
import com.melnovik.chat.activity.DiagnoseActivity;
import com.melnovik.chat.activity.LoginActivity;
import com.melnovik.chat.activity.MainActivity;
import com.melnovik.chat.activity.MyServiceActivity;
import com.melnovik.chat.activity.PurchaseServieActivity;
import com.melnovik.chat.activity.QrCodeActivity;
import com.melnovik.chat.activity.ShowPatientDetailActivity;
import com.squareup.picasso.Picasso;

/**
 * onClick below handles only the ll_diagnose id; the rows bound in onActivityCreated get their own
 * anonymous listeners.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * These views are bound in onActivityCreated, so they stay null until then, and they are never
     * bound when the conflict early return is taken.
     */
    private RelativeLayout personal_patient_entry, account_detail_entry;
    private SelectableRoundedImageView iv_avatar;
    private TextView tv_name;
    private RelativeLayout purchase_entry,rl_my_service_entry,rl_qr_code_entry;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_mine_patient, container, false);
        return view;
    }

    // 10000: open the patient detail page, 10001: refresh the header views
    private Handler mHandler = new Handler() {
        // The record is read back from the local database rather than carried in the message, so
        // success and failure paths both use the copy stored there.
        public void handleMessage(Message msg) {
            //获取登录用户的详细信息
            PatientInfo patientInfo = Utils.readPatientInfoFromDb();
            switch (msg.what) {
                case 10000:
                    // The 4000 request code is matched in onActivityResult, which takes the edited
                    // patient back from the detail page.
                    Intent intent = new Intent(getActivity(), ShowPatientDetailActivity.class)
                            .putExtra("patientId",
                                    MytApplication.getInstance().getPatientId()).putExtra("patientInfo", patientInfo);
                    if (patientInfo != null) {
                        startActivityForResult(intent, 4000);
                    } else {
                        // Reached when no stored record exists, e.g. after the first request
                        // fails; the toast says the personal information could not be fetched.
                        Utils.showToast(getActivity(), "获取个人信息失败");
                    }
                    break;
                case 10001:
                    setViews(patientInfo);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Does nothing when the record or its profile is null, so the header keeps its previous name
     * and avatar. A non-empty avatar path loads that URL with the default avatar as placeholder,
     * and an empty path loads the default drawable instead.
     */
    private void setViews(PatientInfo patientInfo) {
        if (patientInfo != null) {
            Profile profile = patientInfo.getProfile();
            if (profile != null) {
                tv_name.setText(profile.getName());
                String path = profile.getMediumFace();
                if (!TextUtils.isEmpty(path)) {
                    CommonUtils.isNetWorkConnected(getActivity());
                    Picasso.with(getActivity()).load(path).placeholder(R.drawable.default_avatar)
                            .into(iv_avatar);

                } else {
                    Picasso.with(getActivity()).load(R.drawable.default_avatar).into(iv_avatar);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved conflict flag ends setup here, so no views are found and no listeners are set.
        if (savedInstanceState != null
            && savedInstanceState.getBoolean("isConflict", false))
            return;

        personal_patient_entry = (RelativeLayout) getView()
                .findViewById(R.id.personal_patient_entry);
        personal_patient_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, not when the listener is set up, so a login or
                // logout that happens later still routes this row correctly.
                SharedPreferences sp = getActivity().getSharedPreferences("config",
                        Context.MODE_PRIVATE);
                boolean longinState = sp.getBoolean("longinState", false);
                if (longinState) {
                    // The dialog is dismissed by onSuccess, onFailure or onException of the
                    // request started here.
                    DialogMaker.showProgressDialog(getActivity(), "");
                    // Passing true makes the handler open the patient detail page once the request
                    // finishes.
                    getPatientPersonalInfo(true);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        tv_name = (TextView) getView().findViewById(R.id.tv_name);
        iv_avatar = (SelectableRoundedImageView) getView().
               findViewById(R.id.iv_avatar);
        // CENTER_CROP together with the oval shape fills the circle with the picture instead of
        // letterboxing it.
        iv_avatar.setScaleType(ScaleType.CENTER_CROP);
        iv_avatar.setOval(true);
        purchase_entry = (RelativeLayout) getView().findViewById(R.id.purchase_entry);
        // Unlike the other rows, the purchase entry opens without checking the login flag.
        purchase_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PurchaseServieActivity.class));
            }
        });

        rl_my_service_entry = (RelativeLayout) getView().findViewById(R.id.rl_my_service_entry);
        rl_my_service_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("config",
                        Context.MODE_PRIVATE);
                boolean longinState = sp.getBoolean("longinState", false);
                if (longinState) {
                    startActivity(new Intent(getActivity(), MyServiceActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        account_detail_entry = (RelativeLayout) getView().findViewById(R.id.account_detail_entry);
        account_detail_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("config",
                        Context.MODE_PRIVATE);
                boolean longinState = sp.getBoolean("longinState", false);
                if (longinState) {
                    startActivity(new Intent(getActivity(), AccountDetailActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        rl_qr_code_entry = (RelativeLayout) getView().findViewById(R.id.rl_qr_code_entry);
        rl_qr_code_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("config",
                        Context.MODE_PRIVATE);
                boolean longinState = sp.getBoolean("longinState", false);
                if (longinState) {
                    startActivity(new Intent(getActivity(), QrCodeActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        // The name is filled from the locally stored user right away, before the network fetch
        // started at the end of this method returns; a DbException leaves the name unset.
        DbUtils db = DbUtils.create(getActivity());
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean longinState = sp.getBoolean("longinState", false);
        if (longinState) {
            try {
                User entity = db.findById(User.class, MytApplication.getInstance().getPatientId());
                User user = db.findFirst(Selector.from(User.class).where("id", "=",
                    Long.valueOf(MytApplication.getInstance().getPatientId())));
                if (null != entity) {
                    tv_name.setText(user.getUsername());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (longinState) {
            // Passing false makes the handler only refresh the header views once the response or
            // failure arrives.
            getPatientPersonalInfo(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are used. The detail page returns the possibly edited patient
        // under "patient", and the header's name and avatar are refreshed from it.
        if (resultCode == Activity.RESULT_OK) {
            // After the setText and Picasso calls, case 4000 falls through into default, which
            // only breaks.
            switch (requestCode) {
                case 4000:
                    PatientInfo patientInfo = (PatientInfo) data
                            .getSerializableExtra("patient");
                    if (patientInfo != null) {
                        Profile profile = patientInfo.getProfile();
                        if (profile != null) {
                            tv_name.setText(profile.getName());
                            String path = profile.getMediumFace();
                            if (!TextUtils.isEmpty(path)) {
                                CommonUtils.isNetWorkConnected(getActivity());
                                Picasso.with(getActivity()).load(path).placeholder(R.drawable.default_avatar)
                                        .into(iv_avatar);

                            } else {
                                Picasso.with(getActivity()).load(R.drawable.default_avatar).into(iv_avatar);
                            }
                        }
                    }
                default:
                    break;
            }
        }
        // The superclass call runs for every result, including those ignored above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The flag is read through the application object instead of getActivity(), so this path
     * doesn't depend on the fragment's activity.
     */
    public void refresh() {
        SharedPreferences sp = MytApplication.getInstance().getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        boolean longinState = sp.getBoolean("longinState", false);
        if (longinState) {
            getPatientPersonalInfo(false);
        }
    }


    /**
     * beSkip picks the message sent to mHandler: true posts 10000 (open the detail page) and false
     * posts 10001 (refresh the header). For example, a tap on the personal row calls this with
     * true, and a successful response stores the record and then opens ShowPatientDetailActivity
     * with it.
     */
    private void getPatientPersonalInfo(final boolean beSkip) {
        String url = Constant.getPatientActionUrl();
        Utils.RequestMethod(url,
            HttpRequest.HttpMethod.GET, new HttpRequestCallback<String>() {
                @Override
                public void onStart() {
                }
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The progress dialog is dismissed first so it closes on every response, even
                    // one that cannot be parsed.
                    DialogMaker.dismissProgressDialog();
                    String result = responseInfo.result;
                    TLog.analytics("getPatientDetaileInfo->"+result);
                    Message msg = new Message();
                    PatientInfoResult patientInfoResult = Utils
                            .parseCommonResult(result, PatientInfoResult.class);
                    // A response that parses to null is dropped without a toast or message,
                    // leaving the header as it was.
                    if (patientInfoResult != null) {
                        int code = patientInfoResult.getCode();
                        if (code == 0) {
                            PatientInfoData patientInfoData = patientInfoResult.getPatientInfoData();
                            if (patientInfoData != null) {
                                PatientInfo patientInfo = patientInfoData.getPatientInfo();
                                if (patientInfo != null) {
                                    // The record is stamped with the current patient id before it
                                    // is stored, so the stored copy carries that id.
                                    patientInfo.setId(MytApplication.getInstance().getPatientId());
                                    Profile profile = patientInfo.getProfile();
                                    if (profile != null) {
                                        String path = profile.getMediumFace();
                                        if (!TextUtils.isEmpty(path)) {
                                            // A non-empty relative avatar path is turned into a
                                            // full URL by prepending a fixed download prefix, so a
                                            // path "a/b.jpg" becomes that prefix followed by
                                            // "a/b.jpg". An empty path is left as is, and setViews
                                            // then shows the default avatar.
                                            path = "http://download.example/" + path;
                                            profile.setMediumFace(path);
                                        }
                                    }
                                    
                                }
                                // The message is only posted when the server returned a record; a
                                // code-0 response without data leaves the header alone and opens
                                // no page.
                                if (patientInfo != null) {
                                    Utils.writePatientInfoToDb(patientInfo);
                                    if (beSkip) {
                                        msg.what = 10000;
                                    } else {
                                        msg.what = 10001;
                                    }
                            
                                    mHandler.sendMessage(msg);
                                }
                            }
                           
                        } else {
                            // For a non-zero code the server's message is shown, and
                            // checkLoginStatus is given the code to act on.
                            Utils.showToast(getActivity(), patientInfoResult.getMsg());
                            Utils.checkLoginStatus(getActivity(), code);
                        }
                    }
                    
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    DialogMaker.dismissProgressDialog();
                    // A failed request still posts the message, so the handler falls back to the
                    // stored record. With beSkip true the detail page opens from that copy, or a
                    // toast appears when nothing is stored.
                    Message msg1 = new Message();
                    if (beSkip) {
                        msg1.what = 10000;
                    } else {
                        msg1.what = 10001;
                    }
            
                    mHandler.sendMessage(msg1);

                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onException(int statusCode) {
                    // This mirrors onFailure: the dialog closes and the same message is posted,
                    // keyed on beSkip.
                    DialogMaker.dismissProgressDialog();
                    Message msg2 = new Message();
                    if (beSkip) {
                        msg2.what = 10000;
                    } else {
                        msg2.what = 10001;
                    }
                    mHandler.sendMessage(msg2);
                }

            });
    }

    @Override
    public void onClick(View v) {
        // Only ll_diagnose is handled; clicks on any other view that uses this listener are
        // ignored.
        switch (v.getId()) {
            case R.id.ll_diagnose:
                startActivity(new Intent(getActivity(),
                        DiagnoseActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The host activity is cast to MainActivity, so this fragment must be attached to one. A
        // conflict takes precedence: when isConflict is set, the account-removed flag is not
        // written.
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean(Constant.ACCOUNT_REMOVED, true);
        }
    }

    /**
     * An xUtils bitmap callback that shows each loaded image with a fade-in; onLoading is
     * overridden empty so loading progress shows nothing.
     */
    public class CustomBitmapLoadCallBack extends
        DefaultBitmapLoadCallBack<ImageView> {

        @Override
        public void onLoadCompleted(ImageView container, String uri,
            Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from) {
            // Every completed load goes through fadeInDisplay, whatever its source (memory, disk
            // or network) as reported in from.
            fadeInDisplay(container, bitmap);
        }

        @Override
        public void onLoading(ImageView container, String uri,
            BitmapDisplayConfig config, long total, long current) {

        }
    }

    /**
     * A single static transparent drawable is shared as the first layer of every fade transition.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
        Color.TRANSPARENT);

    /**
     * Builds a two-layer TransitionDrawable whose first layer is transparent and whose second is
     * the bitmap. startTransition(500) then cross-fades from nothing to the image over 500
     * milliseconds.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
            new Drawable[]{
                TRANSPARENT_DRAWABLE,
                new BitmapDrawable(imageView.getResources(), bitmap)
            });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }
}
