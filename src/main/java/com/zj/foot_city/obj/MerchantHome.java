/*
 * Describes one merchant as shown on its page: contact details, score, distance, promotion text,
 * slogan, a daqi flag, and either a product list or a title image. Getters expose every field
 * except id, and products is the only field that can be replaced after construction.
 */
package com.zj.foot_city.obj;

import java.util.List;

/**
 * 商家主页实体类
 */
public class MerchantHome {
	private int id;// 商家id

	private String name;// 商家名称

	private String tel;// 电话

	private String loc;// 地址

	private double score;// 评分

	private double distance;// 距离

	private String activity;// 活动

	private String slogan;// 口号

	/**
	 * Stays null unless the products constructor or setProducts supplies a list.
	 */
	private List<Product> products;// 商品

	private boolean daqi;// 是否大气商家

	private String titleImg;// 商家图片

	/**
	 * List form: stores the given list reference as is, so later changes to the caller's list show
	 * through, and leaves titleImg null.
	 */
	public MerchantHome(int id, String name, String tel, String loc,
			double score, double distance, String activity, String slogan,
			List<Product> products, boolean daqi) {
		super();
		this.id = id;
		this.name = name;
		this.tel = tel;
		this.loc = loc;
		this.score = score;
		this.distance = distance;
		this.activity = activity;
		this.slogan = slogan;
		this.products = products;
		this.daqi = daqi;
	}

	/**
	 * Image form: takes the same fields as the list form but receives titleImg in place of
	 * products.
	 */
	public MerchantHome(int id, String name, String tel, String loc,
			double score, double distance, String activity, String slogan,
			boolean daqi, String titleImg) {
		super();
		this.id = id;
		this.name = name;
		this.tel = tel;
		this.loc = loc;
		this.score = score;
		this.distance = distance;
		this.activity = activity;
		this.slogan = slogan;
		this.daqi = daqi;
		this.titleImg = titleImg;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getLoc() {
		return loc;
	}

	public double getScore() {
		return score;
	}

	public double getDistance() {
		return distance;
	}

	public String getActivity() {
		return activity;
	}

	public String getSlogan() {
		return slogan;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public boolean isDaqi() {
		return daqi;
	}

	public String getTitleImg() {
		return titleImg;
	}
}
