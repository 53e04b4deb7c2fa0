/*
 * Static date helpers that build a new SimpleDateFormat on each call and format or parse in the
 * Chinese locale.
 */
package com.calbero.utils;

import android.content.Context;

import com.calbero.constant.SellerConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtils {

	/** 当前时间，按 pattern 格式化 */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** 刷新时间标签 */
	public static String getLabelTime(Context context) {
		return SellerConstant.getLabelTime(context);
	}

	/** unix 秒 -> yyyy-MM-dd HH:mm */
	public static String getTime(String seconds) {
		try {
			// Surrounding spaces are trimmed, then the seconds are multiplied by 1000 to get the
			// milliseconds that Date expects.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (NumberFormatException e) {
			// Non-numeric input, for example "abc", comes back unchanged.
			return seconds;
		}
	}

	/**
	 * 比较两个 yyyy-M-d 日期：date1 晚于 date2 返回 1，早于返回 -1，相同或无法解析返回 0
	 */
	public static int compare_date(String date1, String date2) {
		// Single M and d still accept two-digit parts when parsing, so both "3" and "03" parse as
		// the same month.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2);
			// signum reduces the result of compareTo to exactly -1, 0 or 1.
			return Integer.signum(d1.compareTo(d2));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
