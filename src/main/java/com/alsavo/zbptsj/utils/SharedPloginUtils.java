/*
 * Reads and writes strings in the private "plogin" preferences file; commit writes synchronously,
 * so a screen that finishes right after still leaves the value for the next screen's resume.
 */
package com.alsavo.zbptsj.utils;

import android.content.Context;

/**
 * 登录信息及页面间传值的本地保存
 */
public class SharedPloginUtils {
	private static final String NAME = "plogin";

	public static String getValue(Context c, String key, String defValue) {
		return c.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putValue(Context c, String key, String value) {
		c.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
