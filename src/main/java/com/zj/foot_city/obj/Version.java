package com.zj.foot_city.obj;

/**
 * 版本信息实体类
 */
public class Version {
	/**
	 * The Version last read from the server, which VersionUpgrade downloads from.
	 */
	private static Version last;

	private double versionCode;// 版本号

	private String url;// 新版本的下载地址

	public Version(double versionCode, String url) {
		super();
		this.versionCode = versionCode;
		this.url = url;
		last = this;
	}

	public static Version getLast() {
		return last;
	}

	public double getVersionCode() {
		return versionCode;
	}

	public String getUrl() {
		return url;
	}
}
