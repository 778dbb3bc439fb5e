/*
 * Models one merchant's entry in the shopping cart and the order made from it: merchant id and
 * name, totals, product lists, a checked flag, red-envelope values, and the order's code, time and
 * buyer contact. Six argument-taking constructors fill different subsets for the plain,
 * special-price and set-meal cases, so the fields a constructor skips stay null, 0 or false until
 * they are set. The class is serializable, so every object it holds must be serializable too for
 * it to be written out. toString prints all fields except shopId.
 */
package com.zj.foot_city.obj;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车实体类
 */
public class ShoppingCar implements Serializable {

    // 商家id
    private int id;

    // 商家名称
    private String merchant_name;

    // 总价
    private double allPrice;

    // 商品合计
    private double carPrice;

    // 商品
    private List<ShoppingProduct> products;

    // 套餐商品
    private List<OneProduct> oneGoods;

    // 购物车删除按钮
    private boolean Checked;

    /**
     * A double amount set by the plain-product and set-meal constructors; redId and redFlag below
     * are set only through their setters.
     */
    private double redNum;

    private int redId;
    private int redFlag;

    /**
     * Only the plain-product constructor sets merActivity; elsewhere it stays null until
     * setMerActivity is called.
     */
    private String merActivity;

    /* 订单实体 */
    private String orderCode;// 购物车支付产生的订单号
    /**
     * These order and buyer fields are filled only by the ten-argument set-meal order constructor
     * or by their setters.
     */
    private String orderTime;// 订单的生成时间
    private String userName;//用户名
    private String userAddress;//用户地址
    private String tel;//用户的电话

    /**
     * shopId is separate from id, which holds the merchant number; only the two constructors
     * ending in an int shopId set it, and toString omits it.
     */
    private int shopId;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public ShoppingCar() {
        super();

    }

    /**
     * 特价商品的的构造
     *
     * @param id 商家id
     * @param merchant_name 商家名称
     * @param allPrice  合计
     * @param products  单品
     * @param checked   购物车删除按钮
     */
    public ShoppingCar(int id, String merchant_name, double allPrice,
                       List<ShoppingProduct> products, boolean checked) {
        // Sets no shopId, so it reads 0 unless the six-argument variant below or setShopId is
        // used.
        super();
        this.id = id;
        this.merchant_name = merchant_name;
        this.allPrice = allPrice;
        this.products = products;
        // The flag field is named Checked with a capital C, so it is assigned without this and
        // exposed as isChecked and setChecked.
        Checked = checked;
    }

    public ShoppingCar(int id, String merchant_name, double allPrice,
                       List<ShoppingProduct> products, boolean checked, int shopId) {
        super();
        this.id = id;
        this.merchant_name = merchant_name;
        this.allPrice = allPrice;
        this.products = products;
        Checked = checked;
        this.shopId = shopId;
    }

    /**
     * Builds an entry with no product list, so getProducts returns null until setProducts is
     * called.
     */
    public ShoppingCar(int id, String merchant_name, double allPrice, boolean checked) {
        super();
        this.id = id;
        this.merchant_name = merchant_name;
        this.allPrice = allPrice;
        Checked = checked;
    }

    public ShoppingCar(int id, String merchant_name, double allPrice, boolean checked, int shopId) {
        super();
        this.id = id;
        this.merchant_name = merchant_name;
        this.allPrice = allPrice;
        Checked = checked;
        this.shopId = shopId;
    }

    /**
     * 普通商品的构造
     *
     * @param id        商家编号
     * @param merchant_name 商家名称
     * @param allPrice  商品总计
     * @param products      商品分项
     * @param redNum   商家可用红包
     */
    public ShoppingCar(int id, String merchant_name, double allPrice,
                       List<ShoppingProduct> products, double redNum, String merActivity) {
        // Leaves Checked false, so an entry built here starts unchecked, and leaves shopId at 0.
        super();
        this.id = id;
        this.merchant_name = merchant_name;
        this.allPrice = allPrice;
        this.products = products;
        this.redNum = redNum;
        this.merActivity = merActivity;
    }

    /**
     * 套餐商品订单的构造
     *
     * @param id         参数id  商家编号
     * @param merchant_name    商家名称
     * @param allPrice   合计价格
     * @param carPrice   商品合计
     * @param redNum     红包金额
     * @param orderCode  订单编号
     * @param orderTime  订单生成时间
     */
    public ShoppingCar(int id, String merchant_name, double allPrice, double carPrice, double redNum, String orderCode, String orderTime, String userName, String userAddress, String userTel) {
        // The only constructor that sets carPrice alongside allPrice; products and oneGoods stay
        // null, so this object carries totals without line items.
        super();
        this.id = id;
        this.merchant_name = merchant_name;
        this.allPrice = allPrice;
        this.carPrice = carPrice;
        this.redNum = redNum;
        this.orderCode = orderCode;
        this.orderTime = orderTime;

        this.userName = userName;
        this.userAddress = userAddress;
        // The parameter is named userTel but is stored in the field tel and read back through
        // getTel.
        this.tel = userTel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public double getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(double allPrice) {
        this.allPrice = allPrice;
    }

    public List<ShoppingProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ShoppingProduct> products) {
        this.products = products;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public double getRedNum() {
        return redNum;
    }

    public void setRedNum(double redNum) {
        this.redNum = redNum;
    }

    public String getMerActivity() {
        return merActivity;
    }

    public void setMerActivity(String merActivity) {
        this.merActivity = merActivity;
    }

    /**
     * No constructor sets oneGoods, so it is null until setOneGoods is called.
     */
    public List<OneProduct> getOneGoods() {
        return oneGoods;
    }

    public void setOneGoods(List<OneProduct> oneGoods) {
        this.oneGoods = oneGoods;
    }

    public double getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(double carPrice) {
        this.carPrice = carPrice;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getRedId() {
        return redId;
    }

    public void setRedId(int redId) {
        this.redId = redId;
    }

    public int getRedFlag() {
        return redFlag;
    }

    public void setRedFlag(int redFlag) {
        this.redFlag = redFlag;
    }

    @Override
    public String toString() {
        return "ShoppingCar [id=" + id + ", merchant_name=" + merchant_name + ", allPrice=" + allPrice + ", products="
                + products + ", oneGoods=" + oneGoods + ", Checked=" + Checked + ", carPrice=" + carPrice + ", redNum="
                + redNum + ", redId=" + redId + ", redFlag=" + redFlag + ", merActivity=" + merActivity + ", orderCode="
                + orderCode + ", orderTime=" + orderTime + ", userName=" + userName + ", userAddress=" + userAddress
                + ", tel=" + tel + "]";
    }

}
