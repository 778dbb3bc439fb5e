/*
 * Holds one type entry with an id, a name and an optional list of TypeChildrenObj children; the
 * two-argument constructor leaves that list null, so readers of getChilders must check for null.
 */
package com.zj.foot_city.obj;

import java.util.List;

public class TypeObj {
	private int id;

	private String name;

	private List<TypeChildrenObj> childers;

	public TypeObj() {
		super();
	}

	public TypeObj(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public TypeObj(int id, String name, List<TypeChildrenObj> childers) {
		super();
		this.id = id;
		this.name = name;
		this.childers = childers;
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

	public List<TypeChildrenObj> getChilders() {
		return childers;
	}

	public void setChilders(List<TypeChildrenObj> childers) {
		this.childers = childers;
	}
}
