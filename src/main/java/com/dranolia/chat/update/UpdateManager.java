/*
 * Checks the server for a newer app build. checkUpdate asks MyApi, then compares the reply's
 * versionCode with the installed one from TDevice. A newer code opens a dialog offering the
 * download; otherwise a toast says the app is current, but only when showMsg was set. Failures
 * likewise toast only with showMsg, so a check made with showMsg false shows nothing unless an
 * update exists.
 */
package com.dranolia.chat.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.easemob.applib.utils.HttpRequestCallback;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 * The server answers {"code":0,"data":{"versionCode":n,"versionName":"..","downloadUrl":"..",
 * "updateLog":".."}}; a versionCode above the installed one is offered for download.
 */
public class UpdateManager {
	private Context mContext;
	/**
	 * When true, up-to-date and failed checks are toasted; when false, only an available update is
	 * shown.
	 */
	private boolean isShowMsg;

	public UpdateManager(Context context, boolean showMsg) {
		mContext = context;
		isShowMsg = showMsg;
	}

	public void checkUpdate() {
		MyApi.checkUpdate(new HttpRequestCallback<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				TLog.analytics("checkUpdate->" + responseInfo.result);
				JSONObject data = null;
				try {
					data = new JSONObject(responseInfo.result).optJSONObject("data");
				} catch (JSONException e) {
					// an unreadable reply counts as no update
				}
				// A missing versionCode reads as 0, which never exceeds an installed code of 0 or
				// more, so such a reply counts as up to date; e.g. server 12 against installed 11
				// opens the dialog.
				int curVersionCode = TDevice.getVersionCode(mContext.getPackageName());
				if (data != null && data.optInt("versionCode") > curVersionCode) {
					showUpdateDialog(data);
				} else if (isShowMsg) {
					Toast.makeText(mContext, "已经是最新版本了", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (isShowMsg)
					Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(int code) {
			}
		});
	}

	private void showUpdateDialog(JSONObject data) {
		final String url = data.optString("downloadUrl");
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + data.optString("versionName"))
				.setMessage(data.optString("updateLog"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the download URL to whichever app handles ACTION_VIEW; nothing is
						// downloaded here.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
