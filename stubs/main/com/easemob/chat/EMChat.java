// Stand-in for the Easemob IM SDK (not served): SDK start-up. Conversations and contacts live in
// memory only, so a start of the app starts with none; the user signed in last is remembered, as
// the SDK's auto-login does.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	private Context context;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		EMChatManager.getInstance().clear();
		EMContactManager.getInstance().clear();
	}

	public Context getAppContext() {
		return context;
	}
}
