/*
 * Sets the static instance, initialises EvtaLiaSDK, ImageLoader and EMChat, and keeps a stack of
 * self-registered activities so they can be finished one at a time, by class or all at once.
 */
package com.valtavan.seller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valtavan.sdk.EvtaLiaSDK;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用入口，管理打开的 Activity
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other calls so getInstance returns this from here on; before onCreate it
		// returns null.
		instance = this;
		EvtaLiaSDK.get_instance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMChat.getInstance().init(this);
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束最后加入的 Activity */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** 结束指定类的 Activity */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy so removing from activityStack inside the loop cannot throw
		// ConcurrentModificationException; every instance of the class is finished.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** 退出应用 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
