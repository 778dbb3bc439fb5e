/*
 * Serializable line item used by the cart, the order lists and the order-submit reply, with one
 * constructor for each case. Only the cart constructor sets checked, findex and editModel, and the
 * submit constructor also leaves id null. Quantity, selection, edit mode, score and comment text
 * stay mutable so list screens can change them in place.
 */
package com.zj.foot_city.obj;

import java.io.Serializable;

/**
 * 购物车、订单中的商品实体类
 */
public class ShoppingProduct implements Serializable {

	private String id;// 商品id

	private String name;// 商品名称

	private double price;// 单价

	private int num;// 数量

	private String units;// 单位

	private String imgUrl;// 商品图片

	private boolean checked;// 是否选中

	/**
	 * Index of the owning shop in the cart's shop list (the one-yuan list for one-yuan goods).
	 */
	private int findex;

	private boolean editModel;// 编辑模式

	private float score;// 评价的分数

	private String commentContent;// 评价内容

	/**
	 * 购物车中的商品
	 */
	public ShoppingProduct(String id, String name, double price, int num,
			String units, String imgUrl, boolean checked, int findex,
			boolean editModel) {
		super();
		this.id = id;
		this.name = name;
		this.price = price;
		this.num = num;
		this.units = units;
		this.imgUrl = imgUrl;
		this.checked = checked;
		this.findex = findex;
		this.editModel = editModel;
	}

	/**
	 * 我的订单中的商品
	 */
	public ShoppingProduct(String id, String name, double price, int num,
			String units, String imgUrl) {
		// checked, findex and editModel keep their defaults of false, 0 and false; a findex of 0
		// here cannot be told apart from a real pointer to the first shop.
		super();
		this.id = id;
		this.name = name;
		this.price = price;
		this.num = num;
		this.units = units;
		this.imgUrl = imgUrl;
	}

	/**
	 * 提交订单返回的商品
	 */
	public ShoppingProduct(String name, double price, int num, String units,
			String imgUrl) {
		// No id is passed, so getId returns null for items built this way.
		super();
		this.name = name;
		this.price = price;
		this.num = num;
		this.units = units;
		this.imgUrl = imgUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getUnits() {
		return units;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getFindex() {
		return findex;
	}

	/**
	 * Because findex points into a list by position, it must be updated whenever shops before it
	 * are removed or reordered.
	 */
	public void setFindex(int findex) {
		this.findex = findex;
	}

	public boolean isEditModel() {
		return editModel;
	}

	public void setEditModel(boolean editModel) {
		this.editModel = editModel;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
}
