/*
 * Orders cities by their sort letter and puts "#" after every letter; equal letters compare as 0.
 */
package com.zj.foot_city.util;

import com.zj.foot_city.obj.CityObj;

import java.util.Comparator;

/**
 * 按首字母排序城市，"#"排在所有字母后面
 */
public class PinyinComparator implements Comparator<CityObj> {

	public int compare(CityObj o1, CityObj o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			// For example, "A" against "C" gives a negative value, so "A" sorts first.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
