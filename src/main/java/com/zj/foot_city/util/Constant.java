package com.zj.foot_city.util;

import android.os.Environment;

/**
 * 常量
 */
public class Constant {
	/**
	 * 图片缓存的目录（以"/"结尾）：MyApplication把它交给图片加载器，设置里的"清除缓存"删除它
	 */
	public static final String INFOMPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/foot_city/imageLoad/";

	/** 购物车列表：ShoppingProductAdapter 等只对这个值显示多选框 */
	public static final String ORDERANDSHOPPING_SHOPPINGCAR = "shopping_car";

	/** 确认订单列表 */
	public static final String ORDERANDSHOPPING_ORDERDETAILS = "order_details";

	/** 下单成功列表 */
	public static final String ORDERANDSHOPPING_ORDEROK = "order_ok";
}
