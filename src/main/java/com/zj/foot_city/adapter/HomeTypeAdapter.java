/*
 * Fills a view with one image per category, taken from an array of drawable resource ids; the
 * array length sets the item count.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zj.foot_city.R;

/**
 * 首页类型适配器
 * 
 * 
 */
public class HomeTypeAdapter extends BaseAdapter {

	private int[] typeImgs;
	private LayoutInflater inflater;
	private Context context;

	public HomeTypeAdapter(int[] typeImgs, Context context) {
		this.typeImgs = typeImgs;
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return typeImgs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id for that position, boxed as an Integer.
		return typeImgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_rv_typeitem, null);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.home_typeitem_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every call so a reused row never keeps the previous position's image.
		holder.ivImage.setImageResource(typeImgs[position]);
		return convertView;
	}

	private class ViewHolder {
		ImageView ivImage;
	}

}
