/*
 * Holds one merchant's listing data as a serializable bean of strings, doubles and a boolean. It
 * is filled either field by field through setters or all at once by the eleven-argument
 * constructor, and toString prints every field.
 */
package com.zj.foot_city.obj;

import java.io.Serializable;

/**
 * 商家
 */
public class Merchant implements Serializable {

	private String name;
	private String id;
	private String imageUrl;
	/**
	 * distance is kept as a String, so any number it holds is text and must be parsed by whoever
	 * needs arithmetic on it.
	 */
	private String distance;
	private String location;
	private String activityDes;
	private boolean daqi;
	private double ds;
	private double lg;
	private double score;
	private String goodAttr;

	public String getGoodAttr() {
		return goodAttr;
	}

	public void setGoodAttr(String goodAttr) {
		this.goodAttr = goodAttr;
	}

	public Merchant() {
		super();
	}

	/**
	 * Sets only name; every other field keeps its default, which is null for the strings, false
	 * for daqi and 0.0 for ds, lg and score.
	 */
	public Merchant(String name) {
		this.name = name;
	}

	/**
	 * Parameters come in a different order from the field declarations, with id and imageUrl
	 * before name, so positional callers must follow this signature rather than the field list.
	 */
	public Merchant(String id, String imageUrl, String name, String distance,
			String location, String activityDes, boolean daqi, double ds,
			double lg, double score, String goodAttr) {
		super();
		this.id = id;
		this.imageUrl = imageUrl;
		this.name = name;
		this.distance = distance;
		this.location = location;
		this.activityDes = activityDes;
		this.daqi = daqi;
		this.ds = ds;
		this.lg = lg;
		this.score = score;
		this.goodAttr = goodAttr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getActivityDes() {
		return activityDes;
	}

	public void setActivityDes(String activityDes) {
		this.activityDes = activityDes;
	}

	public boolean isDaqi() {
		return daqi;
	}

	public void setDaqi(boolean daqi) {
		this.daqi = daqi;
	}

	public double getDs() {
		return ds;
	}

	public void setDs(double ds) {
		this.ds = ds;
	}

	public double getLg() {
		return lg;
	}

	public void setLg(double lg) {
		this.lg = lg;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	@Override
	public String toString() {
		return "Merchant [id=" + id + ", imageUrl=" + imageUrl + ", name="
				+ name + ", distance=" + distance + ", location=" + location
				+ ", activityDes=" + activityDes + ", daqi=" + daqi + ", ds="
				+ ds + ", lg=" + lg + ", score=" + score + ", goodAttr="
				+ goodAttr + "]";
	}
}
