/*
 * Shared helper that starts activities from a given Activity, either plainly or with
 * FLAG_ACTIVITY_CLEAR_TOP, and with or without string extras. The four public methods differ only
 * in those two choices, and all extras go through putValues.
 */
package com.zj.foot_city.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转管理
 */
public class ScreenManager {
	private static ScreenManager instance;

	private ScreenManager() {
	}

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * 打开页面，不带参数
	 */
	public void jumpNoValueActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

	/**
	 * 打开页面，每个参数作为字符串传递
	 */
	public void jumpHasValueActivity(Activity activity, Class<?> cls,
			HashMap<String, String> map) {
		Intent intent = new Intent(activity, cls);
		putValues(intent, map);
		activity.startActivity(intent);
	}

	/**
	 * 打开页面，如果该页面已在栈中，则关闭它上面的所有页面
	 */
	public void showNoValueActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * 同showNoValueActivity，带参数
	 */
	public void showHasValueActivity(Activity activity, Class<?> cls,
			HashMap<String, String> map) {
		Intent intent = new Intent(activity, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		putValues(intent, map);
		activity.startActivity(intent);
	}

	private void putValues(Intent intent, HashMap<String, String> map) {
		// A null map opens the page without extras. Each entry becomes a String extra, and an
		// entry with a null value is still put under its key.
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
	}
}
