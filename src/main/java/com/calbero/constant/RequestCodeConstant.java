/*
 * Three final int codes, 1000 through 1002, each distinct.
 */
package com.calbero.constant;

public class RequestCodeConstant {

	public static final int WifiToLogin = 1000;
	public static final int WifiSeToLogin = 1001;
	public static final int DayToLogin = 1002;

}
