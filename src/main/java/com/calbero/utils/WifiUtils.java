/*
 * Wraps the system WifiManager, fetched through the application context, to read details of the
 * current WiFi connection.
 */
package com.calbero.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 本机 WiFi 信息
 */
public class WifiUtils {
	private final WifiManager wifiManager;

	public WifiUtils(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 当前连接的 WiFi */
	public WifiInfo getConnectedInfo() {
		return wifiManager.getConnectionInfo();
	}
}
