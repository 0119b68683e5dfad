package com.alsavo.zbptsj.utils;

import cn.zero.android.common.util.JSONUtils;

import com.alsavo.zbptsj.interfaces.ParseUtilInterface;

import java.util.Map;

/**
 * 按接口名分发请求结果
 */
public class ParseUtil {

	/**
	 * Calls complete with the reply's map only when the url's last path part is exactly method
	 * and the reply's flag is "success".
	 */
	public static void getState(String url, String method, String json, ParseUtilInterface parseUtilInterface) {
		// The last path part must match exactly: "…/cityLibrary" matches "cityLibrary" but not
		// "city". A null url is ignored.
		if (url == null || !url.substring(url.lastIndexOf('/') + 1).equals(method)) {
			return;
		}
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
		// With a null map or any other flag, nothing is called.
		if (map != null && "success".equals(map.get("flag"))) {
			parseUtilInterface.complete(map);
		}
	}
}
