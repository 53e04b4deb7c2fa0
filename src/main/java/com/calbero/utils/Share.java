/*
 * Logging wrappers that tag every message with this class's full name and write only while debug
 * is true.
 */
package com.calbero.utils;

import android.util.Log;

/**
 * 调试类
 */
public class Share {
	/**
	 * A compile-time constant, so setting it false turns off all five methods.
	 */
	public static final boolean debug = true;

	public static void d(String str){
	   if(debug)
	   	Log.d(Share.class.getName(),str);	
	}
	public static void i(String str){
		if(debug)
		Log.i(Share.class.getName(),str);	
	}
	public static void e(String str){
		if(debug)
		Log.e(Share.class.getName(),str);	
	}
	public static void v(String str){
		if(debug)
		Log.v(Share.class.getName(),str);	
	}
	public static void w(String str){
		if(debug)
		Log.w(Share.class.getName(),str);	
	}
}
