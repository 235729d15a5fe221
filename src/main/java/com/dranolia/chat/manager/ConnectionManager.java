/*
 * Wraps a ConnectionService. Construction registers a PushMessageReceiver for the push action on
 * that service. Remote clients register callbacks through the exposed binder, and refreshBuddyList
 * fans out to those callbacks. clear() undoes construction by cancelling any timer and
 * unregistering the receiver. sound() plays the default notification tone only when that stream's
 * volume is nonzero.
 */
package com.dranolia.chat.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.quarilix.chat.service.ConnectionService;
import com.quarilix.chat.service.IConnectService;
import com.quarilix.chat.service.IConnectServiceCallback;
import com.dranolia.chat.update.TLog;
import com.melnovik.chat.activity.PushMessageReceiver;

import java.io.IOException;
import java.util.Timer;

public class ConnectionManager {

	private static final String TAG = "ConnectionManager";

	/**
	 * Holds remote client callbacks; RemoteCallbackList drops entries whose process dies, so
	 * broadcasts reach only live clients.
	 */
	private final RemoteCallbackList<IConnectServiceCallback> mCallbacks = new RemoteCallbackList<IConnectServiceCallback>();

	private Timer mTimer;

	private PushMessageReceiver broadcastReceiver;

	ConnectionService mConnectionService;
	private ConnectionService mContext;

	/**
	 * Binder returned by onBind; null callbacks are ignored on both register and unregister, so
	 * clients cannot add a null entry.
	 */
	public final IConnectService.Stub mConnectServiceBinder = new IConnectService.Stub() {

		/**
		 * 注册客户端回调。
		 * 
		 * @param cb
		 *            客户端实现的回调对象。
		 * @throws RemoteException
		 */
		public void register(IConnectServiceCallback cb) throws RemoteException {

			if (cb != null)
				ConnectionManager.this.mCallbacks.register(cb);
		}

		/**
		 * 解除注册客户端回调。
		 * 
		 * @param cb
		 *            客户端实现的回调对象。
		 * @throws RemoteException
		 */
		public void unRegister(IConnectServiceCallback cb)
				throws RemoteException {
			if (cb != null)
				ConnectionManager.this.mCallbacks.unregister(cb);
		}

	};
	protected static final String Tag = "message";
	/**
	 * The only action the receiver registered in register() is filtered for.
	 */
	public static final String ACTION_IGEXIN = "com.igexin.sdk.action.APP_ID_PLACEHOLDER";

	public ConnectionManager(ConnectionService aidlService) {
		mContext = aidlService;
		init();
	}

	private void init(){
		register(mContext);
	}
	
	private void register(ConnectionService connectionService) {
		 // The receiver is given the service itself and registered on the same context that
		 // unRegister later uses, which Android requires for unregistering.
		 mConnectionService = connectionService;
		//注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_IGEXIN);
		broadcastReceiver = new PushMessageReceiver(mConnectionService);
		mContext.registerReceiver(broadcastReceiver, filter);
	}
	
	private void unRegister(){
		// A null receiver means nothing was registered, so there is nothing to undo.
		if(broadcastReceiver!=null){
			mContext.unregisterReceiver(broadcastReceiver);
			TLog.analytics("PushMessageRecieve unRegister");
		}
	}
	
	/**
	 * Any error while building or playing the tone is printed and swallowed, so callers never see
	 * an exception.
	 */
	void sound() {
		MediaPlayer mp = null;
		try {
			mp = ring();
		} catch (IOException e) {
			e.printStackTrace();
			if (mp != null)
				mp.stop();
		} catch (Exception e) {
			e.printStackTrace();
			if (mp != null)
				mp.stop();
		}
	}
	
	public void refreshBuddyList(){
		Log.d(TAG,"getCount");
		// beginBroadcast snapshots the list and must be paired with finishBroadcast before another
		// broadcast can begin; a RemoteException from one client is ignored so the remaining
		// clients still get the refresh.
		final int len = mCallbacks.beginBroadcast();
		for (int i = 0; i < len; i++) {
			try {
				mCallbacks.getBroadcastItem(i).refreshBuddyList();
			} catch (RemoteException e) {
			}
		}
		mCallbacks.finishBroadcast();
	}
	

	public IBinder onBind() {
		return mConnectServiceBinder;
	}


	

	public void clear() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		unRegister();
	}
	
	/**
	 * 铃声提醒
	 */
	private MediaPlayer ring() throws Exception, IOException {
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDataSource(mContext, notification);

		final AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		// When the notification stream volume is 0, the player has its source set but is never
		// prepared or started, so nothing sounds; it is returned either way.
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
		return mMediaPlayer;
	}

}
