package com.zj.foot_city.util;

import com.zj.foot_city.obj.UrlObj;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成请求的json命令
 */
public class UrlMake {

	/**
	 * Builds {"action":…,"method":…,"params":{…}}. A null params map gives an empty params object
	 * and null values stay JSON nulls.
	 */
	public static String UrlMake(UrlObj url) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("action", url.getAction());
			obj.put("method", url.getMethod());
			obj.put("params", url.getParams() == null ? new JSONObject() : new JSONObject(url.getParams()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Builds the json array text [{…},{…}] of a list of maps.
	 */
	public static String UrlMakeListToJson(List<Map<String, Object>> list) {
		return new JSONArray(list).toString();
	}
}
