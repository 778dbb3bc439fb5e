/*
 * Immutable pair of an area id and its display name, both fixed by the constructor.
 */
package com.zj.foot_city.obj;

/**
 * 区域实体类
 */
public class AreaObj {
	private int id;// 区域id

	private String areaName;// 区域名称

	public AreaObj(int id, String areaName) {
		super();
		this.id = id;
		this.areaName = areaName;
	}

	public int getId() {
		return id;
	}

	public String getAreaName() {
		return areaName;
	}
}
