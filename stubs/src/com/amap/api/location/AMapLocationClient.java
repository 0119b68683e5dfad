// Stand-in for AMap's location client: the device's last known location from LocationManager, its province from Geocoder
// or else from the nearest place of the map search's list (places.txt).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class AMapLocationClient {

	private final Context context;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/** No report reaches the listener after this. */
	public void onDestroy() {
		listener = null;
	}

	/** Reports once, on the main thread: the newest last known fix of any provider, or null when there is none. */
	public void startLocation() {
		new Thread() {
			@Override
			public void run() {
				final AMapLocation location = locate();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onLocationChanged(location);
						}
					}
				});
			}
		}.start();
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		String province = "";
		if (option.needAddress) {
			try {
				List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(),
						best.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAdminArea() != null) {
					province = addresses.get(0).getAdminArea();
				}
			} catch (Exception e) {
				// no address to be had: the province stays empty
			}
		}
		if (option.needAddress && province.length() == 0) {
			// name, address, city, province, latitude, longitude; tab-separated
			Scanner places = new Scanner(PoiSearch.class.getResourceAsStream("places.txt"), "UTF-8");
			float nearest = Float.MAX_VALUE;
			float[] distance = new float[1];
			while (places.hasNextLine()) {
				String[] f = places.nextLine().split("\t");
				if (f.length == 6) {
					Location.distanceBetween(best.getLatitude(), best.getLongitude(), Double.parseDouble(f[4]),
							Double.parseDouble(f[5]), distance);
					if (distance[0] < nearest) {
						nearest = distance[0];
						province = f[3];
					}
				}
			}
			places.close();
		}
		return new AMapLocation(best, province);
	}
}
