// Stand-in for the Easemob IM SDK (not served): sign-in of the IM user and the conversations of
// that user. There is no IM server: any non-empty user name signs in and becomes the current user;
// the messages a user sends are kept in memory in that user's conversation with the peer (or
// group). The stand-in has no other side, so no message ever arrives by itself.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	/** the conversations of each IM user, by peer user name or group id */
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * The password is ignored and the callback runs before login returns; the SDK checks both with
	 * its server and calls back when it answers.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.isEmpty()) {
			callback.onError(-1, "empty user name");
			return;
		}
		currentUser = username;
		EMChat.getInstance().getAppContext().getSharedPreferences("easemob", 0).edit().putString("user", username).commit();
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** The conversations are kept in memory already: there is nothing stored to load. */
	public void loadAllConversations() {
	}

	/** The current user's conversations, by peer user name or group id. */
	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = conversations.get(currentUser);
		if (all == null) {
			all = new Hashtable<String, EMConversation>();
			conversations.put(currentUser, all);
		}
		return all;
	}

	/** The current user's conversation with a peer or group, an empty one if there is none yet. */
	public EMConversation getConversation(String username) {
		EMConversation conversation = getAllConversations().get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			getAllConversations().put(username, conversation);
		}
		return conversation;
	}

	/** Keeps the message in the conversation with its receiver; fails when no user is signed in. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			callback.onError(-1, "not logged in");
			return;
		}
		getConversation(message.getTo()).addMessage(message);
		// onSuccess runs at once; the SDK calls it after its server takes the message.
		callback.onSuccess();
	}

	/** Starts afresh; the user signed in last stays signed in, as the SDK's auto-login does. */
	void clear() {
		currentUser = EMChat.getInstance().getAppContext().getSharedPreferences("easemob", 0).getString("user", null);
		conversations.clear();
	}
}
