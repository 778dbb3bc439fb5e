/*
 * Process-wide holder for the latest location fix and the chosen city id, reached through
 * getInstance, which creates the single instance on its first call. Every String field starts as
 * null and cityId as 0 until a setter writes it, so readers must handle missing values before any
 * location has been stored.
 */
package com.zj.foot_city.obj;

/**
 * 定位信息：由MyApplication的定位监听填写
 */
public class LocationInfo {
	private static LocationInfo instance;

	private String lat;// 纬度

	private String lng;// 经度

	private String city;// 城市

	private String address;// 详细地址

	private String locType;// 定位结果类型

	private int cityId;// 选中城市的id

	public static LocationInfo getInstance() {
		if (instance == null) {
			instance = new LocationInfo();
		}
		return instance;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocType() {
		return locType;
	}

	public void setLocType(String locType) {
		this.locType = locType;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
}
