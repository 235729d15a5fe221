/*
 * Fetches the URL of a QR code image for the user identified by the app token, then shows the
 * image with a fade-in. onCreate binds qr_iv, starts a POST carrying the token, and then
 * configures bitmapUtils. The reply is parsed as JSON; only status "0" with a non-null data object
 * leads to data.ewmPic being loaded into qr_iv. CustomBitmapLoadCallBack routes the loaded bitmap
 * to fadeInDisplay, which cross-fades it in from a shared transparent drawable.
 */
package com.melnovik.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.utils.BitmapHelp;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dranolia.chat.MytApplication;
import com.melnovik.chat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeActivity extends Activity {
	private ImageView qr_iv;
	private TextView no, name, age, sex, pretreat, laststatus,
			treatdate, operationdate, phone;
	private BitmapUtils bitmapUtils;
	/**
	 * The transparent start layer of the fade-in.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);
	String hxid;
	boolean active = false;

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initViews();
		// bitmapUtils is assigned only after this call returns, and onSuccess dereferences it, so
		// the response callbacks must not run before onCreate finishes.
		loadQrCode();

		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_icon);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_icon);
		// RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888; the
		// default icon stands in while loading and on failure.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	private void initViews() {
		qr_iv = (ImageView) findViewById(R.id.qr_iv);
	}

	private void loadQrCode() {
		String path = "https://passport.example/mobDoctorAction/getewmpic";
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", MytApplication.getInstance()
				.getToken());
		Utils.RequestMethod(path, params, HttpRequest.HttpMethod.POST,
				new HttpRequestCallback<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						System.out.println();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(jsonString);
							// Any status other than "0", or a missing status key, ends the handler
							// silently with no toast.
							if (!jsonObject.getString("status").equals("0")) {
								return;
							}

						} catch (JSONException e2) {

							e2.printStackTrace();
							return;
						}
						try {

							// org.json's getString renders a JSON null as the text "null", so this
							// string comparison is how a null data field is detected.
							if (!jsonObject.getString("data").equals("null")) {
								JSONObject jsonDetailObject = (JSONObject) jsonObject
										.get("data");
								String ewmPic = jsonDetailObject.getString("ewmPic");

								// The custom callback replaces the default display step, so the
								// image appears through fadeInDisplay.
								bitmapUtils.display(qr_iv, ewmPic,
										new CustomBitmapLoadCallBack());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only transport failures show a toast; onException and rejected server
						// replies leave the screen unchanged with no message.
						Utils.showToast(QrCodeActivity.this,
								"网络异常,请检查网络后重试！");
					}

					@Override
					public void onException(int statusCode) {
					}
				});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Inner rather than static so it can call the activity's fadeInDisplay; onLoading is empty, so
	 * no progress is shown.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}
	}

	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Layer 0 is the transparent drawable and layer 1 the bitmap, so startTransition(500)
		// fades the image in over 500 ms. The transparent layer is one static instance shared by
		// every fade.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

}
