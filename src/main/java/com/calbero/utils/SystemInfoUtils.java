/*
 * Reads the installed app's version name and code from PackageManager, and exposes single
 * TelephonyManager queries about the SIM, the network and the device. Each telephony method
 * fetches the service anew through getTel and returns its value unchanged. Several of these calls
 * need the phone-state permission and throw SecurityException without it.
 */
package com.calbero.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class SystemInfoUtils {

	// 获取App安装版本名
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty version name returns an empty String. A lookup failure also returns
			// an empty String, after logging the exception.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	// 获取App安装版本号
	public static int getAppVersion(Context context) {
		int version = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionCode;
			// A lookup failure or a non-positive code gives 0, so in CheckVersion any positive
			// server version compares as newer.
			if (version <= 0) {
				return 0;
			}
		} catch (Exception e) {
			Log.e("Version ", "Exception", e);
		}
		return version;
	}

	/**
	 * Nothing is cached, so every telephony method does its own getSystemService lookup.
	 */
	private static TelephonyManager getTel(Context context) {
		return (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 获取手机IMEI码，IMEI是Mobile Equipment Identity （移动设备标识）的简称
	public static String getMobileIMEI(Context context) {
		return getTel(context).getDeviceId();
	}

	/**
	 * 获取手机语言
	 */
	public static String getMobileLanguage() {
		// Uses the default locale rather than a Context and returns its ISO 639 language code,
		// such as en or zh.
		return Locale.getDefault().getLanguage();
	}

	/** 返回当前的呼叫状态 */
	public static int getMobileCallState(Context context) {
		// Gives one of TelephonyManager's CALL_STATE_IDLE, CALL_STATE_RINGING or
		// CALL_STATE_OFFHOOK constants.
		return getTel(context).getCallState();
	}

	/** 返回手机当前的位置信息 */
	public static CellLocation getMobileCellLocation(Context context) {
		return getTel(context).getCellLocation();
	}

	
	/** 返回the software version number for the device */
	public static String getMobileSoftwareVersion(Context context) {
		return getTel(context).getDeviceSoftwareVersion();
	}
	
	/**本机号码*/
	public static String getMobileLine1Number(Context context){
		return getTel(context).getLine1Number();
	}

	/** 附近的基站信息,类型：List<NeighboringCellInfo> */
	@SuppressLint("NewApi")
	public static List<NeighboringCellInfo> getMobileCellInfo(Context context) {
		return getTel(context).getNeighboringCellInfo();
	}

	/** 返回当前注册网络的ISO国家代码 */
	public static String getMobileNetworkCountryIso(Context context) {
		return getTel(context).getNetworkCountryIso();
	}

	/** 返回当前注册网络的MCC + MNC code */
	public static String getMobileNetworkOperator(Context context) {
		// The first three digits of the returned string are the MCC and the rest are the MNC.
		return getTel(context).getNetworkOperator();
	}

	/** 返回Current registered operator name if available. 如果有效的话，返回当前运营商的名字 */
	public static String getMobileNetworkOperatorName(Context context) {
		return getTel(context).getNetworkOperatorName();
	}

	/**
	 * 返回网络的类型，以下常数定义
	 * NETWORK_TYPE_UNKNOWN network type is unknown 网络类型未知
	 * NETWORK_TYPE_GPRS GPRS 全球移动通信系统(GSM)
	 * NETWORK_TYPE_EDGE EDGE 增强型数据GSM环境(GSM)
	 * NETWORK_TYPE_UMTS UMTS 3G
	 * NETWORK_TYPE_CDMA CDMA: Either IS95A or IS95B
	 */
	public static int getMobileNetworkType(Context context) {
		// TelephonyManager defines more NETWORK_TYPE constants than those listed above, and any of
		// them can be returned.
		return getTel(context).getNetworkType();
	}

	/** 返回设备类型,即是选择哪个无线技术GSM, CDMA. */
	public static int getMobilePhoneType(Context context) {
		return getTel(context).getPhoneType();
	}

	/** 返回SIM卡提供商的ISO国家代码,if available. */
	public static String getMobileSimCountryIso(Context context) {
		return getTel(context).getSimCountryIso();
	}

	/** 返回SIM数的MCC + MNC code */
	public static String getMobileSimOperator(Context context) {
		return getTel(context).getSimOperator();
	}

	/** 服务供应商名字的SIM */
	public static String getMobileSimOperatorName(Context context) {
		return getTel(context).getSimOperatorName();
	}

	/** SIM卡序列号 */
	public static String getMobileSimSerialNumber(Context context) {
		return getTel(context).getSimSerialNumber();
	}

	/**
	 * 返回SIM卡的状态
	 * 值： 0 未知状态 SIM_STATE_UNKNOWN SIM State is unknown
	 * 1 无SIM卡 SIM_STATE_ABSENT No SIM card is available in the device
	 * 2 需要一个PIN SIM_STATE_PIN_REQUIRED Locked: requires the user's SIM PIN to unlock
	 * 3 需要一个PUC SIM_STATE_PUK_REQUIRED Locked: requires the user's SIM PUK to unlock
	 * 4 网络锁 SIM_STATE_NETWORK_LOCKED Locked: requires a network PIN to unlock  
        */
	public static int getMobileSimState(Context context) {
		// The value is one of TelephonyManager's SIM_STATE constants; newer platform levels add
		// states beyond the five listed above.
		return getTel(context).getSimState();
	}

	/** 返回已用户唯一ID的号码，如Imsi for GSM */
	public static String getMobileSubscriberId(Context context) {
		return getTel(context).getSubscriberId();
	}

	
	/** 语音邮件的一个标签，标识语音邮件号码 */
	public static String getMobileVoiceMailAlphaTag(Context context) {
		return getTel(context).getVoiceMailAlphaTag();
	}
	
	/**语音邮件号码 */
	public static String getMobileVoiceMailNumber(Context context) {
		return getTel(context).getVoiceMailNumber();
	}

	/**如果SIM卡可用或者存在，那么返回真*/
	@SuppressLint("NewApi")
	public static boolean getMobileHasIccCard(Context context) {
		// Reports only whether a card is present, whatever its lock state; getMobileSimState tells
		// the locked states apart.
		return getTel(context).hasIccCard();
	}

	/**如果处于网络漫游，将返回真*/
	public static boolean getMobileisNetworkRoaming(Context context) {
		return getTel(context).isNetworkRoaming();
	}


}
