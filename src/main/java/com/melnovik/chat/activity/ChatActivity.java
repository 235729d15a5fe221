/*
 * Shows a one-to-one Easemob conversation as a plain text list and sends typed text to the same
 * account. The peer account is fixed in onCreate. refreshMessages rebuilds the whole list from the
 * SDK conversation each time it runs: on resume, after a send succeeds, and when a new message
 * from the peer arrives while the screen is resumed. The event and send callbacks go through
 * runOnUiThread before they touch the list.
 */
package com.melnovik.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranolia.chat.utils.CommonUtils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.utils.Utils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.melnovik.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个账号单聊: 对方账号取自"userId"(通知栏)或"loginName"(助理入口), 标题为"nick"
 */
public class ChatActivity extends BaseActivity implements EMEventListener {

	private String toChatUsername;
	private String nick;
	private EditText etMessage;
	/**
	 * Backing list of the adapter; it is cleared and refilled in refreshMessages and then
	 * announced with notifyDataSetChanged.
	 */
	private final List<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// When both extras are present, userId takes precedence.
		if (toChatUsername == null) {
			toChatUsername = getIntent().getStringExtra("loginName");
		}
		nick = getIntent().getStringExtra("nick");
		if (TextUtils.isEmpty(nick)) {
			// With no nick, the account name serves as both the title and the peer's sender label.
			nick = toChatUsername;
		}
		((TextView) findViewById(R.id.tv_title)).setText(nick);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		((ListView) findViewById(R.id.lv_messages)).setAdapter(adapter);
		etMessage = (EditText) findViewById(R.id.et_message);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etMessage.getText().toString();
				// Whitespace-only input is ignored; non-blank text is sent as typed, surrounding
				// spaces included.
				if (content.trim().length() > 0) {
					sendText(content);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt before the listener is registered, so messages that arrived while
		// the screen was paused still appear.
		refreshMessages();
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onPause() {
		// Unregistered on pause, so events that arrive while the screen is in the background do
		// not refresh this list.
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	/**
	 * 显示时对方发来的消息直接进会话列表
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only new-message events whose sender is the current peer trigger a refresh; messages
		// from other accounts are ignored.
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage
				&& toChatUsername.equals(((EMMessage) event.getData()).getFrom())) {
			runOnUiThread(new Runnable() {
				public void run() {
					refreshMessages();
				}
			});
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		// The input is cleared before the send result is known, so text that fails to send is no
		// longer in the box.
		etMessage.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Only the error text is shown; the message is not retried.
						Utils.showToast(ChatActivity.this, "发送失败: " + error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 会话中的消息, 旧的在前; 对方发的标昵称, 自己发的标"我"
	 */
	private void refreshMessages() {
		items.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername)
				.getAllMessages()) {
			// A sender equal to the peer gets the nick label; every other sender gets 我.
			String who = toChatUsername.equals(message.getFrom()) ? nick : "我";
			items.add(who + ": " + CommonUtils.getMessageDigest(message, this));
		}
		adapter.notifyDataSetChanged();
	}
}
