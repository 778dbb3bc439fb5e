/*
 * Builds the Universal Image Loader display options: stub, empty-URI and error drawables, caching
 * in memory and on disk, and honoring EXIF orientation.
 */
package com.zj.foot_city.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zj.foot_city.R;

/**
 * 图片加载的参数
 */
public class ImageLoderUtil {

	public static DisplayImageOptions getImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}
}
