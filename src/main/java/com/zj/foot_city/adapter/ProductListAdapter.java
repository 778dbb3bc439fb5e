/*
 * Lists products with name, current price, struck-through original price, an image loaded through
 * Universal Image Loader, and badges that depend on the product type. "nomaol" hides both badges,
 * "one" shows the one-money icon and the panic-buying badge, and "special" shows the special icon
 * without the panic-buying badge.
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

public class ProductListAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	/**
	 * Two-decimal price format shared by both price labels.
	 */
	DecimalFormat df;
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Product> products;

	public ProductListAdapter(Context context, List<Product> products) {
		this.context = context;
		this.products = products;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		df = new DecimalFormat("0.00");

		// A stub image is shown while loading, alongside the empty-URI and error placeholders.
		// Corners are rounded with a 5 px radius.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(5)).build();
	}

	@Override
	public int getCount() {
		// The product list must be non-null, as it is read without a check.
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Product at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// A row is inflated only when no view is recycled; otherwise the cached holder is read
		// from the tag.
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.product_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tv_product_name);
			holder.tvPrice = (TextView) view.findViewById(R.id.tv_product_price);
			holder.tvOriginalprice = (TextView) view.findViewById(R.id.tv_product_originalprice);
			holder.ivProductImg = (ImageView) view.findViewById(R.id.iv_product_img);
			holder.ivPanicbuying = (ImageView) view.findViewById(R.id.iv_product_panicbuying);
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_product_type_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String type = products.get(position).getType();
		// Badge visibility is set only for these three types. Any other type keeps whatever the
		// recycled row or the inflated layout had.
		if ("nomaol".equals(type)) {
			holder.ivIcon.setVisibility(View.GONE);
			holder.ivPanicbuying.setVisibility(View.GONE);
		} else if ("one".equals(type)) {
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivIcon.setImageResource(R.drawable.onemoney_icon);
			holder.ivPanicbuying.setVisibility(View.VISIBLE);
		} else if ("special".equals(type)) {
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivIcon.setImageResource(R.drawable.special_icon);
			holder.ivPanicbuying.setVisibility(View.GONE);
		}
		holder.tvName.setText(products.get(position).getName());
		// Both prices use "0.00", so 9.9 is shown as "￥9.90".
		holder.tvPrice.setText("￥" + df.format(products.get(position).getPrice()));
		holder.tvOriginalprice.setText("￥" + df.format(products.get(position).getOgPrice()));
		// setFlags replaces the paint's whole flag set with the strike-through flag rather than
		// adding to it, and it is reapplied on every bind.
		holder.tvOriginalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Loading is asynchronous and runs on every bind, so a recycled ImageView is pointed at
		// the current product's URL.
		imageLoader.displayImage(products.get(position).getProductImgUrl(), holder.ivProductImg, options,
				animateFirstListener);
		return view;
	}

	private static class ViewHolder {
		TextView tvName, tvPrice, tvOriginalprice;
		ImageView ivProductImg, ivPanicbuying, ivIcon;

	}
}
