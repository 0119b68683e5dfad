// Stand-in for AMap's location SDK: a device location with its province.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String province;

	public AMapLocation(Location location, String province) {
		super(location);
		this.province = province;
	}

	/** "" when the address was not asked for or can't be had. */
	public String getProvince() {
		return province;
	}
}
