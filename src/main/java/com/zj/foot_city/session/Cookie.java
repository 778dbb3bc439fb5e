/*
 * Holds one shared Apache HttpClient CookieStore for the app through a lazily created singleton;
 * callers put the store in with setCookieStore and read it back with getCookieStore.
 */
package com.zj.foot_city.session;

import org.apache.http.client.CookieStore;

/**
 * cookie管理类
 * 
 */
public class Cookie {
	
	private static Cookie instance=null;
	private CookieStore cookieStore;
	
	public static Cookie getInstance(){
		if(instance==null){
			instance = new Cookie();
		}
		return instance;
	}
	
	/**
	 * 返回CookieStore对象
	 * @return 返回CookieStore对象
	 */
	public CookieStore getCookieStore() {
		// Returns null until setCookieStore has been called.
		return cookieStore;
	}

	/**
	 * 设置CookieStore对象
	 * @param cookieStore 设置CookieStore对象
	 */
	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}
	
}
