/*
 * Immutable record for one home-page banner; the constructor fixes all four fields, and the shop
 * id is kept as a String while the other ids are ints.
 */
package com.zj.foot_city.obj;

/**
 * 首页广告图片实体类
 */
public class HomeImage {
	private int id;// 图片id

	private int areaId;// 城市id

	private String imageUrl;// 图片地址

	private String shopId;// 点击后打开的商家id

	public HomeImage(int id, int areaId, String imageUrl, String shopId) {
		super();
		this.id = id;
		this.areaId = areaId;
		this.imageUrl = imageUrl;
		this.shopId = shopId;
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShopId() {
		return shopId;
	}
}
