package com.zj.foot_city.util;

/**
 * 网络请求返回的回调
 */
public interface CallBackJsonHandler {
	/**
	 * Runs on the main thread with the reply body, or "" when the request failed.
	 */
	void handler(String json);
}
