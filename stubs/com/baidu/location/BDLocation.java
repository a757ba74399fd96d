/*
 * Stand-in for the Baidu location SDK's BDLocation: a plain data class of one location fix. The
 * app's own BaiDuLocation fills it from Android's LocationManager and Geocoder.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String province;
	private String city;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/** Whether the fix came with an address (a city). */
	public boolean hasAddr() {
		return city != null && city.length() > 0;
	}
}
