/*
 * Shows short toasts from either a text string or a string resource id, which the int overload
 * resolves.
 */
package com.calbero.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, String info){
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		
	}

}
