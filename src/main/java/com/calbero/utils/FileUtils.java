/*
 * Resolves app folders for photos and other files, creating them when missing, and writes a Bitmap
 * to a temporary JPEG for upload; each static helper stands alone.
 */
package com.calbero.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件路径工具
 */
public class FileUtils {

	/** 拍照、裁剪用的文件夹，相机程序可以写入 */
	public static String getPath(Context context) {
		// Falls back to internal app storage when external storage is unavailable, so a usable
		// path is still returned.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 应用文件目录下的 name 文件夹，不存在时创建 */
	public static String getFilesPath(Context context, String name) {
		File dir = new File(context.getFilesDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 把图片存成 jpg 文件，用于上传 */
	public static File picToFile(Bitmap bitmap) {
		try {
			File file = File.createTempFile("pic", ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 keeps full JPEG quality; on IOException the caller gets null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
