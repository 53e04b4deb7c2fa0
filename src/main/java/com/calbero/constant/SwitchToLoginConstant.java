/*
 * Six distinct final String constants; because they are compile-time constants, they can serve as
 * switch case labels.
 */
package com.calbero.constant;

public class SwitchToLoginConstant {
	/**
	 * 其他页面跳转到登录页面后用于判断上一级是从那个页面跳转过来的
	 */
	public static final String FROM_SPLASH = "from_splash";
	public static final String FROM_MAIN = "from_main";
	public static final String FROM_EXCHANGE = "from_exchange";
	public static final String FROM_GUIDE = "from_guide";
	public static final String FROM_WIFI = "from_wifi";
	/**
	 * Its value adds a wifi_ part that its field name lacks.
	 */
	public static final String FROM_SECOND = "from_wifi_second";
}
