/*
 * Reports whether an active network exists and is connected; a missing ConnectivityManager or no
 * active network both give false.
 */
package com.calbero.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统状态工具
 */
public class SysUtil {

	/** 是否有可用的网络连接 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
