/*
 * Callback that receives a loaded response as a JSON string.
 */
package com.zj.foot_city.interfaces;

public interface LoadDataListener {
	void onLoadJsonListener(String json);
}
