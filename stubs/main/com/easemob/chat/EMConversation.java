// Stand-in for the Easemob IM SDK (not served): the messages of the current user with one peer or
// group, oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private boolean group;

	EMConversation(String username) {
		this.username = username;
	}

	/** the peer's user name, or the group id */
	public String getUserName() {
		return username;
	}

	public boolean isGroup() {
		return group;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** the newest message, null while there is none */
	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	void addMessage(EMMessage message) {
		group = message.getChatType() == EMMessage.ChatType.GroupChat;
		messages.add(message);
	}
}
