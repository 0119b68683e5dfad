/*
 * Measures and empties the app's cache folders: the internal one always, the external one only
 * while external storage is mounted. Both walks recurse into subfolders, and a null folder or
 * failed listing counts as zero bytes or nothing to delete.
 */
package com.alsavo.zbptsj.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小及清理
 */
public class DataClean {

	/** Size of the internal and external cache folders, for example 0.0Byte, 12.5KB, 1.2MB. */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/** Deletes what the internal and external cache folders hold. */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			// Runs after the recursion so a folder is already empty when its own delete is tried.
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		File[] files = file == null ? null : file.listFiles();
		if (files == null) {
			return 0;
		}
		long size = 0;
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	private static String getFormatSize(double size) {
		// Below 1024 the double is printed as is, so 512 bytes give "512.0Byte".
		if (size < 1024) {
			return size + "Byte";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		int i = -1;
		// Divides by 1024 until under 1024 or at TB: 1,310,720 bytes becomes 1280, then 1.25 with
		// i = 1, giving "1.3MB" after HALF_UP rounding to one place.
		do {
			size /= 1024;
			i++;
		} while (size >= 1024 && i < units.length - 1);
		return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[i];
	}
}
