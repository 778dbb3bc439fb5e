/*
 * Describes one product for list display: id, name, current and original price, image and type,
 * plus optionally a comment score and text, the smallAttrValueIds string and the isOneProduct
 * flag. Each constructor sets a different subset, and the fields it skips stay at their defaults
 * until a setter fills them.
 */
package com.zj.foot_city.obj;

/**
 * 商品
 */
public class Product {

	/*
	 * 商品ID,名称,价格,原价,图片,类型
	 */

	private int id;// 商品id

	private String name;// 商品名称

	private double price;// 商品现价

	private double ogPrice;// 商品原价

	private String productImgUrl;// 商品图片

	private String type;// 商品类型

	/**
	 * Kept as one String that only the seven-argument constructor ending in a String sets;
	 * toString does not print it.
	 */
	private String smallAttrValueIds;

	/**
	 * score is a float here while the prices are doubles, so its getter and setter take a float.
	 */
	private float score;// 评论 评分

	/**
	 * Because the field is named isOneProduct, its accessors are isOneProduct and setOneProduct
	 * rather than getIsOneProduct; toString also leaves it out.
	 */
	private boolean isOneProduct;

	private String commentText;// 评论

	public boolean isOneProduct() {
		return isOneProduct;
	}

	public void setOneProduct(boolean isOneProduct) {
		this.isOneProduct = isOneProduct;
	}

	public String getSmallAttrValueIds() {
		return smallAttrValueIds;
	}

	public void setSmallAttrValueIds(String smallAttrValueIds) {
		this.smallAttrValueIds = smallAttrValueIds;
	}

	public Product() {
		super();
	}

	/**
	 * Sets only id, name and image, leaving both prices at 0.0 and type null.
	 */
	public Product(int id, String name, String productImgUrl) {
		super();
		this.id = id;
		this.name = name;
		this.productImgUrl = productImgUrl;
	}

	@Override
	public String toString() {
		return "Product [id=" + id + ", name=" + name + ", price=" + price
				+ ", ogPrice=" + ogPrice + ", productImgUrl=" + productImgUrl
				+ ", type=" + type + ", score=" + score + ", commentText="
				+ commentText + "]";
	}

	/**
	 * @param id
	 *            商品id
	 * @param name
	 *            商品名称
	 * @param price
	 *            商品现价
	 * @param ogPrice
	 *            商品原价
	 * @param productImgUrl
	 *            商品图片
	 * @param type
	 *            商品类型
	 */
	public Product(int id, String name, double price, double ogPrice,
			String productImgUrl, String type) {
		super();
		this.id = id;
		this.name = name;
		this.price = price;
		this.ogPrice = ogPrice;
		this.productImgUrl = productImgUrl;
		this.type = type;
	}

	/**
	 * The two seven-argument constructors differ only in their last parameter type, boolean or
	 * String, and that type decides whether isOneProduct or smallAttrValueIds is set.
	 */
	public Product(int id, String name, double price, double ogPrice,
			String productImgUrl, String type, boolean isOneProduct) {
		super();
		this.id = id;
		this.name = name;
		this.price = price;
		this.ogPrice = ogPrice;
		this.productImgUrl = productImgUrl;
		this.type = type;
		this.isOneProduct = isOneProduct;
	}

	public Product(int id, String name, double price, double ogPrice,
			String productImgUrl, String type, String smallAttrValueIds) {
		super();
		this.id = id;
		this.name = name;
		this.price = price;
		this.ogPrice = ogPrice;
		this.productImgUrl = productImgUrl;
		this.type = type;
		this.smallAttrValueIds = smallAttrValueIds;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOgPrice() {
		return ogPrice;
	}

	public void setOgPrice(double ogPrice) {
		this.ogPrice = ogPrice;
	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public void setProductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}
}
