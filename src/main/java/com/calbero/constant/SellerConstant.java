/*
 * Besides the storage keys, offers getLabelTime, which uses DateUtils to format the current moment
 * for display.
 */
package com.calbero.constant;

import android.content.Context;
import android.text.format.DateUtils;

public class SellerConstant {
	/**
	 * 商家登录后保存个人信息的key
	 */
	public static String TOKEN = "token";
	public static String USERNAME = "username";
	public static String PASSWORD = "password";
	public static String SHOP_ID = "shop_id";
	public static String SHOP_NAME = "shop_name";
	public static String SHOP_LOGO = "shop_logo";
	/**
	 * The stored key is star_level, not the field's name, so readers and writers must both go
	 * through this field.
	 */
	public static String SHOP_STAR = "star_level";
	public static String SHOP_PRAISE = "shop_praise";
	public static String HX_NAME = "hx_name";
	public static String SCOPPONS_PIC_URL = "scoupons_pic_url";

	public static String NOTICE_REMIND = "notice_remind";

	public static String DOWNLOAD_APK = "download_apk";
	/**
	 * 获取刷新时间
	 * 
	 * @param context
	 * @return
	 */
	public static String getLabelTime(Context context) {
		// Shows both date and time with abbreviated month and weekday names, following the
		// context's locale.
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		return label;
	}

}
