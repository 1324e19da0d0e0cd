/* Stand-in for the Baidu LBS location fix. No location device or service is rebuilt: a new
 * BDLocation is the current fix, read from the system properties baidu.location.lat and
 * baidu.location.lng (decimal degrees), by default 39.915, 116.404 (central Beijing). */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation() {
		latitude = Double.parseDouble(System.getProperty("baidu.location.lat", "39.915"));
		longitude = Double.parseDouble(System.getProperty("baidu.location.lng", "116.404"));
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
