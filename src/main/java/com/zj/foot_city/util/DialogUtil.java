/*
 * Keeps at most one progress dialog in a static field; showing a new one first dismisses and
 * clears the old one.
 */
package com.zj.foot_city.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框工具类：同一时间只有一个等待框
 */
public class DialogUtil {
	private static ProgressDialog progressDialog;

	/**
	 * 显示等待框，已有的等待框先关掉
	 * 
	 * @param context 必须是Activity
	 * @param resId 提示文字
	 */
	public static void showLoadDialog(Context context, int resId) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(resId));
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 关闭等待框，没有等待框或它的Activity已经关闭时什么也不做
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The field is cleared even if dismiss threw, so the next call starts fresh and no
			// closed Activity's dialog is kept.
			progressDialog = null;
		}
	}
}
