// Stand-in for the Easemob IM SDK (not served): sign-in of the IM user. There is no IM server:
// any non-empty user name signs in and becomes the current user.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.isEmpty()) {
			callback.onError(-1, "empty user name");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
	}
}
