/*
 * Plain holder for one chat contact row: chat username, nickname, avatar value and patient id, as
 * UserDao writes and reads them; patientId stays 0 until set.
 */
package com.dranolia.chat.domain;

/**
 * 聊天联系人（表 uers 的一行）
 */
public class User {
	private String username;
	private String nick;
	private String avatar;
	private long patientId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getPatientId() {
		return patientId;
	}

	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}
}
