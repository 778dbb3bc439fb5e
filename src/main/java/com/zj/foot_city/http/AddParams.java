/*
 * Stores a request's module, action and method names, which are set once through the constructor.
 */
package com.zj.foot_city.http;

import java.util.HashMap;

public class AddParams {

	private HashMap<String,String> map;
	private String moduleName;//模块名字
	private String actionName;//命名空间
	private String methodName;//方法名
	
	/**公共参数的初始化*/
	public AddParams(String moduleName, String actionName, String methodName) {
		super();
		this.moduleName = moduleName;
		this.actionName = actionName;
		this.methodName = methodName;
	}
}
