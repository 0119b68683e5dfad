// Stand-in for AMap's place search: looks the keyword up in a small list of places shipped beside it (places.txt).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String city;
		private int pageSize = 20;
		private int pageNum;
		private boolean cityLimit;

		/** The type is not used: the list has none. */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Counted from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		/** Keeps only the places in the query's city (or province). */
		public void setCityLimit(boolean cityLimit) {
			this.cityLimit = cityLimit;
		}
	}

	/** The result code of a search that could not reach the service. */
	private static final int NO_NETWORK = 1;

	private final Context context;
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers on the main thread with the query's page of the places whose name or address holds the keyword; with the
	 * device offline, as the service can't be reached, with no result and an error code.
	 */
	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				if (network == null || !network.isConnected()) {
					listener.onPoiSearched(null, NO_NETWORK);
				} else {
					listener.onPoiSearched(new PoiResult(search()), AMapException.CODE_AMAP_SUCCESS);
				}
			}
		});
	}

	private ArrayList<PoiItem> search() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		try {
			// name, address, city, province, latitude, longitude; tab-separated
			BufferedReader in = new BufferedReader(new InputStreamReader(
					PoiSearch.class.getResourceAsStream("places.txt"), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null;) {
					String[] f = line.split("\t");
					if (f.length == 6 && (f[0].contains(query.keyword) || f[1].contains(query.keyword))
							&& (!query.cityLimit || place(query.city).equals(f[2]) || place(query.city).equals(f[3]))) {
						found.add(new PoiItem(new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5])), f[0], f[1]));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		return new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
	}

	/** "北京市" names the same place as "北京", "广东省" as "广东". */
	private static String place(String name) {
		return name == null ? "" : name.trim().replaceAll("[市省]$", "");
	}
}
