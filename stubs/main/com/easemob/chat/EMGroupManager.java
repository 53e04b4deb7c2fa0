// Stand-in for the Easemob IM SDK (not served): the groups of the current IM user. A group chat is
// only its conversation (see EMChatManager), kept in memory: there are no group records to load.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Empty here; the SDK loads stored groups.
	 */
	public void loadAllGroups() {
	}
}
