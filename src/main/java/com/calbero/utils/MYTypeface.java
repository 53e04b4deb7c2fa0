/*
 * Loads the icon font from assets on the first call and caches it in a static field, reading
 * through the application context so no Activity is held.
 */
package com.calbero.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 图标字体，font_* 字符串里的字符都由它显示
 */
public class MYTypeface {
	private static Typeface typeface;

	public static Typeface myTypeface(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/iconfont.ttf");
		}
		return typeface;
	}
}
