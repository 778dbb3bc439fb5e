/*
 * Callback that receives a loaded bitmap, which GetImageDate passes as null on failure.
 */
package com.zj.foot_city.interfaces;

import android.graphics.Bitmap;

/**
 * 图片加载
 *
 */
public interface LoadImageListener {
	
	void onImageListener(Bitmap bitmap);
}
