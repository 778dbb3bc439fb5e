/*
 * Feeds a ViewFlow an endless image strip: it reports Integer.MAX_VALUE items and maps each
 * position onto the real list with a modulo, so the gallery wraps in both directions. Images load
 * through the universal image loader with shared options from ImageLoaderFuns.
 */
package com.quariren.mckn.control.viewflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quariren.mckn.control.ImageLoaderFuns;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.foot_city.R;

import java.util.List;

public class ScrollImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<ScrollImage> mImageList = null;
	
	public ScrollImageAdapter(Context context, List<ScrollImage> imgItems) {
		mContext = context;
		mImageList = imgItems;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Practically unbounded, so a start in the middle (CenterDetailDialog uses 3000) can
		// scroll either way.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_control_viewflow_imageitem, null);
		}
		if (mImageList!=null && mImageList.size()>0) {
			int imgCount=mImageList.size();
			// With 3 images, position 3000 gives index 0 and 3001 gives 1; the size check above
			// prevents a modulo by zero.
			ScrollImage item = mImageList.get(position%imgCount);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.ImgView);
			ImageLoader.getInstance().displayImage(item.ImageUrl, imageView, ImageLoaderFuns.DefaultOptions, ImageLoaderFuns.AnimateFirstListener);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);	
		}
		return convertView;
	}
	
}
