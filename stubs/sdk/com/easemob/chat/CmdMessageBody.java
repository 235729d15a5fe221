// Stand-in for the chat SDK's CmdMessageBody: a pass-through (CMD) message carrying an action.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	EMMessage.Type type() {
		return EMMessage.Type.CMD;
	}
}
