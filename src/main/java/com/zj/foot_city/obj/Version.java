/*
 * Immutable pair of a numeric version code, held as a double, and a download URL.
 */
package com.zj.foot_city.obj;

/**
 * 版本信息实体类
 */
public class Version {
	private double versionCode;// 版本号

	private String url;// 新版本的下载地址

	public Version(double versionCode, String url) {
		super();
		this.versionCode = versionCode;
		this.url = url;
	}

	public double getVersionCode() {
		return versionCode;
	}
}
