/*
 * Stand-in for the Baidu location SDK (a positioning service that can't be had here): one fix as
 * LocationClient builds it from the platform's position and, when asked for, the geocoder's address.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String city;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, float direction, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading, clockwise from north, 0-360. */
	public float getDirection() {
		return direction;
	}

	/** Null unless the option asked for the address. */
	public String getCity() {
		return city;
	}

	/** Null unless the option asked for the address. */
	public String getAddrStr() {
		return addrStr;
	}
}
