/*
 * Describes one API request as a module name, a method name and a parameter map. It can be built
 * whole, or built empty and filled through the setters. The map reference is stored as given, so
 * later changes to the caller's map show through.
 */
package com.zj.foot_city.obj;

import java.util.Map;

/**
 * 请求的接口对象：模块、方法和参数
 */
public class UrlObj {
	/** 模块名 */
	private String action;

	/** 方法名 */
	private String method;

	/** 参数, may be null */
	private Map<String, Object> params;

	public UrlObj() {
		super();
	}

	public UrlObj(String action, String method, Map<String, Object> params) {
		super();
		this.action = action;
		this.method = method;
		this.params = params;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
