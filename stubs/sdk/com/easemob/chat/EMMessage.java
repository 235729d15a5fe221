// Stand-in for the chat SDK's EMMessage: one chat message (one-to-one chats only here).
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Type { TXT, CMD }

	public enum ChatType { Chat }

	private final String msgId = UUID.randomUUID().toString();
	private final MessageBody body;
	String from;
	private final String to;

	private EMMessage(String from, String to, MessageBody body) {
		this.from = from;
		this.to = to;
		this.body = body;
	}

	/** A text message to send to the account `to` with EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(null, to, new TextMessageBody(content));
	}

	/** Test factory: a message from the account `from` to the logged-in one, for EMChatManager.deliverMessage. */
	public static EMMessage createReceiveMessage(String from, MessageBody body) {
		return new EMMessage(from, EMChatManager.getInstance().getCurrentUser(), body);
	}

	public String getMsgId() {
		return msgId;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return body.type();
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + getType() + "}";
	}
}
