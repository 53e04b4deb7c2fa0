/*
 * Short string tags, grouped by screen, whose values mostly repeat the field name in lower case.
 * Many field names match UrlConstant fields, but these values are tags, not addresses. The fields
 * are not final, so they cannot serve as switch case labels, and any code may reassign them.
 */
package com.calbero.constant;

public class WebviewConstant {

	// -------------运营活动-----------//
	public static String ONLINE = "online";
	public static String LINK = "link";
	/**
	 * run is also the start of runstatus, so a prefix test would match both; compare whole values.
	 */
	public static String RUN = "run";
	// --------商家服务-------//
	public static String WEIXIN = "weixin";
	public static String PHONE = "phone";
	public static String ONEKEY = "onekey";
	// -------WIFI页面------//
	public static String RUNSTATUS = "runstatus";
	public static String COUNT = "count";
	public static String DATA = "data";
	// ------- 个人中心-------
	public static String USER = "user";
	public static String BUG = "bug";
	public static String LOG = "log";
	public static String SET = "set";
	// ------ M站集成商家 ------
	public static String CREATE_SHOP = "create_shop";
	// ------数据分析接口------
	public static String NEW_CUSTOMER = "new_customer";
	public static String OLD_CUSTOMER = "old_customer";
	/**
	 * The only value joined with a hyphen rather than an underscore, so it breaks the
	 * lowercase-name pattern.
	 */
	public static String YESTERDAY_CONTRAST = "yesterday-contrast";
	public static String PASSENGER_ANALYSE = "passenger_analyse";
	public static String MANAGER_ACTIVITY = "manager_activity";
	public static String MANAGER_NEW_ORDER = "manager_new_order";
	public static String MANAGER_USER_COUNT = "manager_user_count";
	public static String MANAGER_ORDER = "manager_order";
	public static String MANAGER_REFUND = "manager_refund";
	public static String MANAGER_EVA = "manager_eva";
	public static String MANAGER_JOB = "manager_job";
	public static String ANALYSE_USER = "analyse_user";
	public static String ANALYSE_DAY = "analyse_day";
	public static String ANALYSE_WEEK = "analyse_week";
	public static String ANALYSE_MONTH = "analyse_month";
	public static String ANALYSE_YEAR = "analyse_year";
	public static String ANALYSE_KEEP_CUSTOMER = "analyse_keep_customer";
	public static String ANALYSE_FLOW = "analyse_flow";
	public static String ANALYSE_SERVICE = "analyse_service";
	public static String ANALYSE_BUSINESS = "analyse_business";
	public static String ANALYSE_GOODS = "analyse_goods";
	public static String ANALYSE_DIY = "analyse_diy";
	public static String ANALYSE_CONVERSION_RATE = "analyse_conversion_rate";
	/**
	 * No two of the thirty-eight values in this class are equal, so each tag identifies exactly
	 * one field.
	 */
	public static String ANALYSE_LOSS_RATE = "analyse_loss_rate";
}
