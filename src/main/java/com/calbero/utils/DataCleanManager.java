/*
 * Static helpers that wipe the app's stored preferences. The seller preference file is cleared
 * through the API first, then every file in shared_prefs is deleted.
 */
package com.calbero.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存数据
 */
public class DataCleanManager {

	/** 清除本应用的 SharedPreference */
	public static void cleanSharedPreference(Context context) {
		context.getSharedPreferences("seller", Context.MODE_PRIVATE).edit().clear().commit();
		deleteAllFilesByDirectory(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
	}

	/** 删除文件夹下的文件，不删除文件夹本身 */
	public static void deleteAllFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Only direct children are deleted, and File.delete does nothing to a subfolder that
			// is not empty.
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
}
