/**
 * Stand-in for the Baidu location SDK: one located position. Only the coordinates are known
 * (from Android's LocationManager); the address fields are null.
 */
package com.baidu.location;

public class BDLocation {

	/** 服务端定位失败 */
	public static final int TypeServerError = 167;

	/** 设备已知的位置 */
	static final int TypeDevice = 61;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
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

	// 无地址解析, 以下均为 null
	public String getLocationDescribe() {
		// Null here; the real SDK can give an address.
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getCityCode() {
		return null;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}
}
