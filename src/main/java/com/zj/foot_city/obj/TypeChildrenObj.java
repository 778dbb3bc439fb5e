/*
 * Immutable id and name pair for one product sub-category, set only by the constructor.
 */
package com.zj.foot_city.obj;

/**
 * 商品小分类实体类
 */
public class TypeChildrenObj {
	private int id;

	private String name;

	public TypeChildrenObj(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
