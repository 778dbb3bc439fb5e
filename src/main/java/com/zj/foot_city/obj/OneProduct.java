/*
 * Serializable record of a one-yuan flash-sale item in the cart, holding the item id and name and
 * the shop it belongs to. The constructor fixes all four fields.
 */
package com.zj.foot_city.obj;

import java.io.Serializable;

/**
 * 购物车中的一元秒杀商品
 */
public class OneProduct implements Serializable {
	private int gid;// 商品id

	private String gName;// 商品名称

	private String shopName;// 商家名称

	private int shopId;// 商家id

	public OneProduct(int gid, String gName, String shopName, int shopId) {
		super();
		this.gid = gid;
		this.gName = gName;
		this.shopName = shopName;
		this.shopId = shopId;
	}

	public int getGid() {
		return gid;
	}

	public String getgName() {
		return gName;
	}

	public int getShopId() {
		return shopId;
	}
}
