// Stand-in for the chat SDK's EMConnectionListener: connection to the chat service (EMChatManager.addConnectionListener).
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	/** error: an EMError code, e.g. CONNECTION_CONFLICT or USER_REMOVED. */
	void onDisconnected(int error);
}
