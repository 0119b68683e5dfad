// Replaces cn.zero's JSONUtils: turns JSON objects into maps of texts, on top of org.json.
package cn.zero.android.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JSONUtils {

	/**
	 * Each key of a JSON object with its value as text (objects and arrays as their JSON text,
	 * JSON null as "null"); null for null or unreadable input.
	 */
	public static Map<String, String> parseKeyAndValueToMap(String json) {
		if (json == null) {
			return null;
		}
		try {
			return toMap(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/** A map (as above) for each object of a JSON array; empty for null or unreadable input. */
	public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String json) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (json == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(toMap(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			list.clear();
		}
		return list;
	}

	private static Map<String, String> toMap(JSONObject object) throws JSONException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, String.valueOf(object.get(key)));
		}
		return map;
	}
}
