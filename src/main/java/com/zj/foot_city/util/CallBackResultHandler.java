package com.zj.foot_city.util;

import java.util.HashMap;
import java.util.List;

/**
 * json解析结果的回调
 */
public interface CallBackResultHandler {
	/** 返回结果信息 */
	void returnResult(String message);

	/** 返回一个对象 */
	void returnObject(Object obj);

	/** 返回列表 */
	void returnList(List<Object> list);

	/** 返回Map */
	void returnMap(HashMap<String, String> map);
}
