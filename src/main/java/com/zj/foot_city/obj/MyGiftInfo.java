/*
 * Groups one shop's red envelopes under its id and name; gifts starts null and is filled only
 * through setGifts.
 */
package com.zj.foot_city.obj;

import java.util.List;

/**
 * 我的礼包：一个商家和它的红包
 */
public class MyGiftInfo {
	private int shopId;// 商家id

	private String shopName;// 商家名称

	private List<RedenvelopesShare> gifts;// 红包

	public MyGiftInfo(int shopId, String shopName) {
		super();
		this.shopId = shopId;
		this.shopName = shopName;
	}

	public void setGifts(List<RedenvelopesShare> gifts) {
		this.gifts = gifts;
	}
}
