/*
 * Fills a grid cell for each special-offer product with its name, current price, struck-through
 * original price and image. Two badges are also shown: the first is hidden only when the type
 * equals "nomaol", and the money badge appears only when isOneProduct is true. Prices use a shared
 * "0.00" format behind a yuan sign, and images come from the shared ImageLoader with unrounded
 * corners.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zj.foot_city.R;
import com.zj.foot_city.comm.AnimateFirstDisplayListener;
import com.zj.foot_city.obj.Product;

import java.text.DecimalFormat;
import java.util.List;

public class SpecialProductGrideAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared two-decimal format: a price of 5 shows as "5.00" and 3.456 as "3.46".
	 */
	DecimalFormat ds;
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Product> products;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public SpecialProductGrideAdapter(Context context, List<Product> products) {
		this.context = context;
		this.products = products;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ds = new DecimalFormat("0.00");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

	}

	@Override
	public int getCount() {
		return this.products == null ? 0 : this.products.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the boxed position, not the product, or an empty string when there is no
		// list.
		return this.products == null ? "" : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Inflating against the parent with attach false gives the grid's layout params without
		// adding the view twice.
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.special_products_item,
					parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_special_icon);
			holder.ivMoneyIcon = (ImageView) view
					.findViewById(R.id.iv_onemoney_icon);
			holder.tvName = (TextView) view.findViewById(R.id.tv_special_name);
			holder.tvPrice = (TextView) view
					.findViewById(R.id.tv_special_price);
			holder.tvOriginalprice = (TextView) view
					.findViewById(R.id.tv_special_originalprice);
			holder.ivProductImg = (ImageView) view
					.findViewById(R.id.iv_special_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The string comparison is exact; a null type leaves the icon visible.
		if ("nomaol".equals(this.products.get(position).getType())) {
			holder.ivIcon.setVisibility(View.GONE);
		} else {
			holder.ivIcon.setVisibility(View.VISIBLE);

		}

		if (this.products.get(position).isOneProduct()) {
			holder.ivMoneyIcon.setVisibility(View.VISIBLE);
		} else {
			holder.ivMoneyIcon.setVisibility(View.GONE);

		}

		holder.tvOriginalprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tvName.setText(this.products.get(position).getName());
		holder.tvPrice.setText("￥"
				+ ds.format(this.products.get(position).getPrice()));
		
		// Both strike-through calls use setFlags, which sets the paint's flags to strike-through
		// alone.
		holder.tvOriginalprice.setText("￥"
				+ ds.format(this.products.get(position).getOgPrice()));
		holder.tvOriginalprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		imageLoader.displayImage(this.products.get(position)
				.getProductImgUrl(), holder.ivProductImg, options,
				animateFirstListener);

		return view;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHolder {
		ImageView ivIcon, ivProductImg,ivMoneyIcon;
		TextView tvName, tvPrice, tvOriginalprice;

	}
}
