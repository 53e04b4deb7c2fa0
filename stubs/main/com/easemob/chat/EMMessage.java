// Stand-in for the Easemob IM SDK (not served): a text message of the current user, stamped with
// its sender and the time it was made.
package com.easemob.chat;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	private final String from;
	private final String to;
	private final long msgTime;
	private final TextMessageBody body;
	private ChatType chatType = ChatType.Chat;

	private EMMessage(String from, String to, TextMessageBody body) {
		this.from = from;
		this.to = to;
		this.body = body;
		this.msgTime = System.currentTimeMillis();
	}

	/** A text message from the current user to a peer (or, as a group chat, to a group). */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), username, new TextMessageBody(content));
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** milliseconds since the epoch */
	public long getMsgTime() {
		return msgTime;
	}

	public TextMessageBody getBody() {
		return body;
	}
}
