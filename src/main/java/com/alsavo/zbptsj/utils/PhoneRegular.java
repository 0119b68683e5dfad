package com.alsavo.zbptsj.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class PhoneRegular {
	// 1, then 3 to 9, then nine digits
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * False for null; otherwise the whole string must be 11 digits fitting the pattern, with no
	 * spaces or prefix.
	 */
	public static boolean isMobileNo(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
