/* Stand-in for the Baidu Location SDK (com.baidu.location), for running this SDK without Baidu. It gives no reading unless a test sets one. */
package com.baidu.location;

/** One location reading. */
public class BDLocation {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private final int locType;
	private final double latitude, longitude;
	private final String addrStr, province, city;

	/** For tests: a reading to hand to LocationClient.setReading. */
	public BDLocation(int locType, double latitude, double longitude, String addrStr, String province, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
