// Stand-in for the chat SDK's EMError: error codes given to EMConnectionListener.onDisconnected.
package com.easemob;

public class EMError {
	/** the account logged in on another device */
	public static final int CONNECTION_CONFLICT = -1014;
	/** the account was removed on the server */
	public static final int USER_REMOVED = -1023;
}
