// Stand-in for the Easemob IM SDK (not served): the contact list of each IM user, in memory. There
// is no other side to ask, so adding a contact puts the name on the current user's list at once.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	/** The current user's contacts, in the order they were added. */
	public List<String> getContactUserNames() {
		String user = EMChatManager.getInstance().getCurrentUser();
		List<String> names = contacts.get(user);
		if (names == null) {
			names = new ArrayList<String>();
			contacts.put(user, names);
		}
		return names;
	}

	/** Adds a user to the current user's contacts; a name already there is kept once. */
	public void addContact(String username) {
		if (!getContactUserNames().contains(username)) {
			getContactUserNames().add(username);
		}
	}

	void clear() {
		contacts.clear();
	}
}
