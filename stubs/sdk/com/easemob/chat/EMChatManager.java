// Stand-in for the chat SDK's EMChatManager: an in-memory chat session, no network.
// Login takes any account; conversations are kept per account and peer.
// Test hooks (the chat service's side): deliverMessage(EMMessage) with EMMessage.createReceiveMessage(from, body),
// deliverConnectionError(EMError.CONNECTION_CONFLICT / USER_REMOVED), keepLatestListenersOnly().
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Answers on the calling thread; connection listeners hear onConnected. */
	public void login(String user, String password, EMCallBack callback) {
		currentUser = user;
		callback.onSuccess();
		for (EMConnectionListener l : connectionListeners) {
			l.onConnected();
		}
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The logged-in account, null when logged out. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** Conversations live in memory: make the logged-in account's set ready. */
	public void loadAllConversations() {
		conversationsOfUser();
	}

	/** Nicks go with push notices of the service, which this stand-in has none of. */
	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public void registerEventListener(EMEventListener listener) {
		eventListeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public String getIncomingCallBroadcastAction() {
		return "easemob.chat.incomingcall";
	}

	/** No message here carries the "do not notify" mark. */
	public boolean isSlientMessage(EMMessage message) {
		return false;
	}

	public void endCall() {
		// This stand-in places no voice calls, so there is none to end.
	}

	/** The conversation of the logged-in account with `peer`, made on first use. */
	public EMConversation getConversation(String peer) {
		Map<String, EMConversation> map = conversationsOfUser();
		EMConversation c = map.get(peer);
		if (c == null) {
			c = new EMConversation();
			map.put(peer, c);
		}
		return c;
	}

	/** Appends the message to the conversation with its receiver and reports success on the calling thread. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.from = currentUser;
		getConversation(message.getTo()).addMessage(message);
		callback.onSuccess();
	}

	/** Test hook: the service hands over an incoming message (CMD ones are not stored, as in the SDK). */
	public void deliverMessage(EMMessage message) {
		boolean cmd = message.getType() == EMMessage.Type.CMD;
		if (!cmd) {
			getConversation(message.getFrom()).addMessage(message);
		}
		EMNotifierEvent event = new EMNotifierEvent(cmd ? EMNotifierEvent.Event.EventNewCMDMessage
				: EMNotifierEvent.Event.EventNewMessage, message);
		for (EMEventListener l : eventListeners) {
			l.onEvent(event);
		}
	}

	/** Test hook: the service drops the connection with an EMError code. */
	public void deliverConnectionError(int error) {
		for (EMConnectionListener l : connectionListeners) {
			l.onDisconnected(error);
		}
	}

	/**
	 * Test hook: Robolectric makes a new Application for each test in one JVM and each app's chat helper
	 * registers here; only the last event and connection listener (the current app's) stay, as in a new process.
	 */
	public void keepLatestListenersOnly() {
		while (eventListeners.size() > 1) {
			eventListeners.remove(0);
		}
		while (connectionListeners.size() > 1) {
			connectionListeners.remove(0);
		}
	}

	private Map<String, EMConversation> conversationsOfUser() {
		Map<String, EMConversation> map = conversations.get(currentUser);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(currentUser, map);
		}
		return map;
	}
}
