/*
 * Carries one order's details as a serializable bean: shop, order code and time, status strings,
 * delivery fee, total, and either the list of purchased products or the address, phone, name and
 * redNum fields. The two full constructors fill different subsets, so an instance built by one
 * leaves the other's fields at null or 0 until the setters fill them. toString prints every field,
 * including the products list.
 */
package com.zj.foot_city.obj;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情实体类
 */
public class MyOrderInfo implements Serializable {
    /**
     * Order id, kept apart from orderCode, which is the order number string; both full
     * constructors set the two together.
     */
    private int id;

    private String shopName;// 商铺名称

    private int shopId;// 商铺id

    private String orderCode;// 订单编号

    private String orderTime;// 下单时间

    private String orderStatus;// 订单状态

    private String courier;// 配送状态

    /**
     * The delivery fee is a String while allPrice is a double, so adding the two needs the fee
     * parsed first.
     */
    private String courierMoney;//配送费

    /**
     * 总计
     */
    private double allPrice;

    /**
     * Holds the reference passed in, not a copy, so changes to the caller's list show here; it
     * stays null when the second full constructor is used.
     */
    private List<ShoppingProduct> products;

    private String address;

    private String address_tel;

    private String address_name;

    /**
     * An int count that only the second full constructor sets, so objects built by the other
     * constructors read 0.
     */
    private int redNum;

    /**
     * Leaves every field null, 0 or 0.0 until setters are called.
     */
    public MyOrderInfo() {
        super();
    }

    /**
     * @param id          订单id
     * @param shopName    商铺名称
     * @param shopId      商铺id
     * @param courierMoney      配送费
     * @param orderCode   订单编号
     * @param orderTime   订单生成时间
     * @param orderStatus  订单状态
     * @param courier     配送状态
     * @param products   商品信息
     */
    public MyOrderInfo(int id, String shopName, int shopId, String orderCode, String orderTime, String orderStatus, String courier, String courierMoney,double allPrice, List<ShoppingProduct> products) {
        // Leaves address, address_tel, address_name and redNum unset, so they read null or 0 for
        // orders built here.
        super();
        this.id = id;
        this.shopName = shopName;
        this.shopId = shopId;
        this.orderCode = orderCode;
        this.orderTime = orderTime;
        this.orderStatus = orderStatus;
        this.courier = courier;
        this.courierMoney = courierMoney;
        this.allPrice = allPrice;
        this.products = products;
    }


    /**
     * @param id          订单id
     * @param shopName    商铺名称
     * @param shopId      商铺id
     * @param orderCode   订单编号
     * @param orderTime   订单生成时间
     * @param orderStatus  订单状态
     * @param courier     配送状态
     * @param courierMoney      配送费
     * @param allPrice    总计
     * @param address     物流地址
     * @param address_tel 物流电话
     * @param address_name
     * @param redNum      红包数量
     */
    public MyOrderInfo(int id, String shopName, int shopId, String orderCode, String orderTime,
                       String orderStatus, String courier, String courierMoney, double allPrice, String address, String address_tel, String address_name,int redNum) {
        // Sets the contact fields and redNum but not products, which stays null until setProducts
        // is called, so code iterating getProducts must check for null first.
        super();
        this.id = id;
        this.shopName = shopName;
        this.shopId = shopId;
        this.orderCode = orderCode;
        this.orderTime = orderTime;
        this.orderStatus = orderStatus;
        this.courier = courier;
        this.courierMoney = courierMoney;
        this.allPrice = allPrice;
        this.address = address;
        this.address_tel = address_tel;
        this.address_name = address_name;
        this.redNum = redNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCourier() {
        return courier;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public String getCourierMoney() {
        return courierMoney;
    }

    public void setCourierMoney(String courierMoney) {
        this.courierMoney = courierMoney;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_tel() {
        return address_tel;
    }

    public void setAddress_tel(String address_tel) {
        this.address_tel = address_tel;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getRedNum() {
        return redNum;
    }

    public void setRedNum(int redNum) {
        this.redNum = redNum;
    }

    @Override
    public String toString() {
        // Concatenating products calls each element's toString through the list, and prints null
        // when no list was set.
        return "MyOrderInfo [id=" + id + ", shopName=" + shopName + ", shopId=" + shopId + ", orderCode=" + orderCode
                + ", orderTime=" + orderTime + ", orderStatus=" + orderStatus + ", courier=" + courier + ", courierMoney=" + courierMoney
                + ", allPrice=" + allPrice + ", address=" + address + ", address_tel=" + address_tel + ", address_name="
                + address_name + ", redNum=" + redNum + ", products=" + products + "]";
    }


}
