/*
 * Holds the data for one product's detail view: id, name, description, score, original and current
 * price, picture list, and the owning shop with its activity text. Three constructors fill
 * overlapping subsets, so which fields are null or 0 depends on which one built the object.
 * toString prints all of them.
 */
package com.zj.foot_city.obj;

import java.util.List;

/**
 * 商品详情类
 */
public class ProductDetails {

	private int gid;// 商品id

	/**
	 * The lowercase-g-then-capital naming makes the accessors getgName and setgName, and likewise
	 * getgDes and getgScore, so callers must use those exact names.
	 */
	private String gName;// 商品名称

	private String gDes;// 商品描述

	private double gScore;// 商品评分

	/**
	 * initPrice is the original price and currentPrice the price now charged, following their
	 * comments; nothing here checks that one is above the other.
	 */
	private double initPrice;// 商品原价

	private double currentPrice;// 商品现价

	/**
	 * Holds the list reference given, not a copy; the nine-argument constructor leaves it null, so
	 * check before iterating.
	 */
	private List<String> picList;// 图片地址

	private int shopId;// 商铺id

	private String shopName;// 商铺名称

	private String activityDes;// 商铺活动 描述

	@Override
	public String toString() {
		return "ProductDetails [gid=" + gid + ", gName=" + gName + ", gDes="
				+ gDes + ", gScore=" + gScore + ", initPrice=" + initPrice
				+ ", currentPrice=" + currentPrice + ", shopId=" + shopId
				+ ", shopName=" + shopName + ", activityDes=" + activityDes
				+ ", picList=" + picList + "]";
	}

	public ProductDetails() {
		super();
	}

	/**
	 * @param gid
	 *            商品id
	 * @param gName
	 *            商品名称
	 * @param gDes
	 *            商品描述
	 * @param gScore
	 *            商品评分
	 * @param initPrice
	 *            商品原价
	 * @param currentPrice
	 *            商品现价
	 * @param shopId
	 *            商铺id
	 * @param shopName
	 *            商铺名称
	 * @param activityDes 活动描述
	 * @param picList
	 *            图片地址
	 */
	public ProductDetails(int gid, String gName, String gDes, double gScore,
			double initPrice, double currentPrice, int shopId, String shopName,
			String activityDes, List<String> picList) {
		// Unlike the nine-argument constructor, this one does not call super() explicitly, which
		// changes nothing because Object's constructor runs implicitly anyway.
		this.gid = gid;
		this.gName = gName;
		this.gDes = gDes;
		this.gScore = gScore;
		this.initPrice = initPrice;
		this.currentPrice = currentPrice;
		this.shopId = shopId;
		this.shopName = shopName;
		this.activityDes = activityDes;
		this.picList = picList;
	}

	/**
	 * Sets the shop id and name but no pictures, so picList stays null.
	 */
	public ProductDetails(int gid, String gName, String gDes, double gScore,
			double initPrice, double currentPrice, int shopId, String shopName, String activityDes) {
		super();
		this.gid = gid;
		this.gName = gName;
		this.gDes = gDes;
		this.gScore = gScore;
		this.initPrice = initPrice;
		this.currentPrice = currentPrice;
		this.shopId = shopId;
		this.shopName = shopName;
		this.activityDes = activityDes;
	}

	/**
	 * Takes picList before activityDes, the reverse of the ten-argument constructor's order, and
	 * sets no shop fields, so shopId reads 0 and shopName null.
	 */
	public ProductDetails(int gid, String gName, String gDes, double gScore,
			double initPrice, double currentPrice, List<String> picList, String activityDes) {
		this.gid = gid;
		this.gName = gName;
		this.gDes = gDes;
		this.gScore = gScore;
		this.initPrice = initPrice;
		this.currentPrice = currentPrice;
		this.picList = picList;
		this.activityDes = activityDes;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String getgDes() {
		return gDes;
	}

	public void setgDes(String gDes) {
		this.gDes = gDes;
	}

	public double getgScore() {
		return gScore;
	}

	public void setgScore(double gScore) {
		this.gScore = gScore;
	}

	public double getInitPrice() {
		return initPrice;
	}

	public void setInitPrice(double initPrice) {
		this.initPrice = initPrice;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public List<String> getPicList() {
		return picList;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getActivityDes() {
		return activityDes;
	}

	public void setActivityDes(String activityDes) {
		this.activityDes = activityDes;
	}
}
