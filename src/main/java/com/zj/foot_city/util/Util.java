/*
 * Static Android helpers: a network check, a short toast, a phone-number check, version lookups
 * from the package manager and recursive file deletion. None of them keeps state between calls.
 */
package com.zj.foot_city.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;

/**
 * 工具类
 */
public class Util {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isConnectionInterNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 显示一个短提示
	 */
	public static void toastUtil(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断是否是11位手机号
	 */
	public static boolean checkIsTelphone(String phone) {
		// Accepts exactly 11 digits starting with 1, such as "13800138000"; null gives false.
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * 获取当前的版本号
	 */
	public static int getVerCode(Context context) {
		// -1 is what the caller gets if the package lookup throws.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * 获取当前的版本名称
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * 删除文件或目录（包括目录下的所有文件），不存在时什么也不做
	 */
	public static void DeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because File.delete removes a directory only when it is empty.
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles gives null on an I/O error; the directory's own delete is still attempted
			// afterwards.
			if (childFiles != null) {
				for (File child : childFiles) {
					DeleteFile(child);
				}
			}
		}
		file.delete();
	}
}
