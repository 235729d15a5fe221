/*
 * Hosts the three bottom tabs as fragments in one container and switches between them by hide and
 * show, so each fragment keeps its state; the selected tab survives recreation. ConnectionService
 * is bound on create, and once connected an AIDL callback is registered with it. When the service
 * calls refreshBuddyList, the doctor and assistant contacts are fetched, saved through the
 * helper's model and set as lookup maps on DemoHXSDKHelper. The conflict and account-removed flags
 * are re-read from each intent. On destroy the callback is unregistered before the service is
 * unbound.
 */
package com.melnovik.chat.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dranolia.chat.Constant;
import com.dranolia.chat.DemoHXSDKHelper;
import com.dranolia.chat.fragment.FamousDoctorFragment;
import com.dranolia.chat.fragment.MineFragment;
import com.dranolia.chat.fragment.ReviewFragment;
import com.dranolia.chat.update.TLog;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.AssistantData;
import com.easemob.applib.model.AssistantResult;
import com.easemob.applib.model.Contacts;
import com.easemob.applib.model.DoctorInfo;
import com.easemob.applib.model.Waiter;
import com.easemob.applib.utils.HttpRequestCallback;
import com.easemob.applib.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melnovik.chat.R;
import com.quarilix.chat.service.ConnectionService;
import com.quarilix.chat.service.IConnectService;
import com.quarilix.chat.service.IConnectServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面: 首页、复诊、我的三个tab; 绑定ConnectionService, 推送要求时重新拉取可聊天的医生和助手
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Fragment tags, indexed like fragments and tabs; used to find the restored fragments after
	 * recreation.
	 */
	private static final String[] TAGS = { "home", "review", "mine" };

	/**
	 * 账号在别处登录
	 */
	public boolean isConflict = false;
	/**
	 * 账号被删除
	 */
	private boolean isCurrentAccountRemoved = false;

	/**
	 * fragments, tabs and currentTab share one index: 0 home, 1 review, 2 mine.
	 */
	private Fragment[] fragments = new Fragment[3];
	private TextView[] tabs = new TextView[3];
	private int currentTab = 0;

	/**
	 * Set when the service connects and cleared on disconnect; it stays null if the service never
	 * connects.
	 */
	private IConnectService mConnectService;

	/**
	 * Held in a final field, so the same stub that is registered is later unregistered.
	 */
	private final IConnectServiceCallback.Stub mCallback = new IConnectServiceCallback.Stub() {
		@Override
		public void refreshBuddyList() {
			loadBuddyList();
		}
	};

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mConnectService = IConnectService.Stub.asInterface(service);
			try {
				// Registration lets the service trigger loadBuddyList; a RemoteException is only
				// logged, and then no refresh callbacks arrive.
				mConnectService.register(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Once this is null, onDestroy skips unRegister.
			mConnectService = null;
		}
	};

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs[0] = (TextView) findViewById(R.id.tv_tab_home);
		tabs[1] = (TextView) findViewById(R.id.tv_tab_review);
		tabs[2] = (TextView) findViewById(R.id.tv_tab_mine);

		FragmentManager fm = getSupportFragmentManager();
		// Fresh start: all three fragments are created and added in one transaction, and all but
		// home are hidden.
		if (savedInstanceState == null) {
			fragments[0] = new FamousDoctorFragment();
			fragments[1] = new ReviewFragment();
			fragments[2] = new MineFragment();
			FragmentTransaction trans = fm.beginTransaction();
			for (int i = 0; i < 3; i++) {
				trans.add(R.id.fragment_container, fragments[i], TAGS[i]);
			}
			trans.hide(fragments[1]).hide(fragments[2]).commit();
		} else {
			// 恢复时fragment已由系统重建
			for (int i = 0; i < 3; i++) {
				// Tagged fragments are re-added by the system on recreation, so they are looked up
				// here; creating new ones would stack duplicates in the container.
				fragments[i] = fm.findFragmentByTag(TAGS[i]);
			}
			currentTab = savedInstanceState.getInt("currentTab", 0);
		}
		for (int i = 0; i < 3; i++) {
			tabs[i].setOnClickListener(this);
		}
		showTabColors();

		// BIND_AUTO_CREATE starts the service if needed; the binding lasts until onDestroy.
		bindService(new Intent(this, ConnectionService.class), mConnection, BIND_AUTO_CREATE);
		checkAccount(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch into the existing instance can carry new flags, so they are checked again.
		checkAccount(intent);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < 3; i++) {
			// Tapping the tab that is already shown does nothing.
			if (v == tabs[i] && i != currentTab) {
				getSupportFragmentManager().beginTransaction().hide(fragments[currentTab])
						.show(fragments[i]).commit();
				currentTab = i;
				showTabColors();
				// 复诊和我的再次显示时刷新
				if (i == 1) {
					((ReviewFragment) fragments[1]).refresh();
				} else if (i == 2) {
					((MineFragment) fragments[2]).refresh();
				}
			}
		}
	}

	private void showTabColors() {
		for (int i = 0; i < 3; i++) {
			// Recolours all three tabs, so the tab selected before is reset as well.
			tabs[i].setTextColor(i == currentTab ? Color.parseColor("#2DB7B5") : Color.parseColor("#666666"));
		}
	}

	/**
	 * 聊天账号在别处登录或被删除时, DemoHXSDKHelper带标记打开本页
	 */
	private void checkAccount(Intent intent) {
		// A missing extra sets the flag to false, so a later plain intent clears a flag set
		// earlier.
		isConflict = intent.getBooleanExtra("conflict", false);
		isCurrentAccountRemoved = intent.getBooleanExtra(Constant.ACCOUNT_REMOVED, false);
	}

	/**
	 * 从后台取可聊天的医生和助手, 存入本地库和DemoHXSDKHelper的缓存
	 */
	private void loadBuddyList() {
		Utils.RequestMethod(Constant.getAssistantActionUrl(), HttpRequest.HttpMethod.GET,
				new HttpRequestCallback<String>() {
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
						TLog.analytics("getAssistant->" + responseInfo.result);
						AssistantResult result = Utils.parseCommonResult(responseInfo.result,
								AssistantResult.class);
						// An unparsable body or a nonzero code drops the update, and the cached
						// contact lists stay as they were.
						if (result == null || result.getCode() != 0) return;
						AssistantData data = result.getAssistantData();
						// A missing data or contacts section also ends here without saving
						// anything.
						if (data == null || data.getContacts() == null) return;
						saveBuddyList(data.getContacts());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						TLog.analytics("getAssistant failed->" + msg);
					}

					@Override
					public void onException(int code) {
					}
				});
	}

	private void saveBuddyList(Contacts contacts) {
		// Each contact section becomes a list for the model and a map keyed by the entry itself.
		// Entries equal under their equals and hashCode collapse to one map key, with the later
		// entry as the value, while the list keeps them all.
		List<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
		Map<DoctorInfo, DoctorInfo> doctorMap = new HashMap<DoctorInfo, DoctorInfo>();
		if (contacts.getMyDoctor() != null) {
			for (DoctorInfo doctor : contacts.getMyDoctor()) {
				doctors.add(doctor);
				doctorMap.put(doctor, doctor);
			}
		}
		List<Waiter> waiters = new ArrayList<Waiter>();
		Map<Waiter, Waiter> waiterMap = new HashMap<Waiter, Waiter>();
		if (contacts.getAssistants() != null) {
			for (Waiter waiter : contacts.getAssistants()) {
				waiters.add(waiter);
				waiterMap.put(waiter, waiter);
			}
		}
		DemoHXSDKHelper helper = (DemoHXSDKHelper) HXSDKHelper.getInstance();
		// A null myDoctor or assistants section still passes an empty list and an empty map.
		helper.getModel().saveDoctorList(doctors);
		helper.getModel().saveWaiterList(waiters);
		helper.setDoctorList(doctorMap);
		helper.setWaiterList(waiterMap);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate; the FragmentManager restores the fragments' hidden and shown
		// state by itself.
		outState.putInt("currentTab", currentTab);
	}

	@Override
	protected void onDestroy() {
		// Unregistered while still bound; skipped if the service never connected or has
		// disconnected.
		if (mConnectService != null) {
			try {
				mConnectService.unRegister(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		unbindService(mConnection);
		super.onDestroy();
	}
}
