// Stand-in for the chat SDK's EMEventListener: told of incoming messages (EMChatManager.registerEventListener).
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
