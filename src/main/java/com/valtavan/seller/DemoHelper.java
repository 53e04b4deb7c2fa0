/*
 * A lazily created singleton that stores the IM username, reports login state by asking
 * EMChatManager for its current user, and hands out one UserProfileManager instance.
 */
package com.valtavan.seller;

import com.easemob.chat.EMChatManager;

/**
 * 环信（IM）的辅助类：记录当前登录的 IM 用户
 */
public class DemoHelper {
	private static DemoHelper instance;
	private String username;
	private final UserProfileManager userProManager = new UserProfileManager();

	/**
	 * It is synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void setCurrentUserName(String username) {
		this.username = username;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** 群组和联系人的变化都在本机发生，没有需要监听的服务器事件 */
	public void registerGroupAndContactListener() {
	}

	public UserProfileManager getUserProfileManager() {
		return userProManager;
	}

	public class UserProfileManager {

		/** 当前用户没有单独的资料服务（昵称就是 IM 用户名），没有要取的内容 */
		public void asyncGetCurrentUserInfo() {
		}
	}
}
