// Stand-in for AMap's location SDK: told the location that AMapLocationClient found.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
