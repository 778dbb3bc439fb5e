/*
 * Describes a city with its id, name and two pinyin forms, plus a sort letter that only
 * setSortLetters fills.
 */
package com.zj.foot_city.obj;

/**
 * 城市实体类
 */
public class CityObj {
	private int id;// 城市id

	private String areaName;// 城市名称

	private String shortPyin;// 拼音简写

	private String totalPyin;// 全拼

	private String sortLetters;// 排序用的首字母

	/**
	 * Leaves every field at its default, 0 or null, for the setters to fill.
	 */
	public CityObj() {
		super();
	}

	/**
	 * Does not set sortLetters, so it stays null until setSortLetters is called.
	 */
	public CityObj(int id, String areaName, String shortPyin, String totalPyin) {
		super();
		this.id = id;
		this.areaName = areaName;
		this.shortPyin = shortPyin;
		this.totalPyin = totalPyin;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
