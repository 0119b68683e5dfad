/*
 * Keeps the merchant id in its own private "merchant" preferences file, apart from the plogin
 * values.
 */
package com.alsavo.zbptsj.utils;

import android.content.Context;

/**
 * 保存商家唯一标识 (merchant_id)
 */
public class SharedUtils {
	private static final String NAME = "merchant";
	private static final String KEY = "merchant_id";

	/** The saved merchant id, "" when none. */
	public static String getSharedPreferences(Context c) {
		return c.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY, "");
	}

	/**
	 * commit writes synchronously, so the id can be read as soon as this returns.
	 */
	public static void setSharedPreferences(Context c, String merchant_id) {
		c.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(KEY, merchant_id).commit();
	}
}
