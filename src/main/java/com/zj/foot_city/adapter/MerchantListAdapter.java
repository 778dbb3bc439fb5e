/*
 * Shows merchants as rows with an image, name, location, distance, an optional activity line and a
 * flag icon. A non-empty image URL is loaded with the options built in the constructor; otherwise
 * the empty placeholder is shown. Rows are reused through ViewHolder, so each visibility is set in
 * both directions on every bind. A null entry leaves the row exactly as it was last bound.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.zj.foot_city.obj.Merchant;

import java.util.List;

/**
 * 商家列表
 * 
 * 
 */
public class MerchantListAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	private LayoutInflater layoutInflater;

	private List<Merchant> merchants;
	private Context context;

	public MerchantListAdapter(Context context, List<Merchant> merchants) {
		super();
		this.context = context;
		this.merchants = merchants;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Same placeholders and caching as other lists, but radius 0 keeps the corners square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	public int getCount() {
		return merchants.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.atmospheric_item, parent,
					false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.atmospheric_tv_product_name);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.atmospheric_tv_distance);
			holder.tvActivity = (TextView) convertView
					.findViewById(R.id.atmospheric_tv_activity);
			holder.tvLocation = (TextView) convertView
					.findViewById(R.id.atmospheric_tv_location);
			holder.ivProductImg = (ImageView) convertView
					.findViewById(R.id.atmospheric_iv_product_img);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.atmospheric_iv_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Merchant merchant = merchants.get(position);

		// For a null merchant the view is returned without rebinding, so a reused row still shows
		// its earlier data.
		if (merchant != null) {
			if (!TextUtils.isEmpty(merchant.getImageUrl())) {
				imageLoader.displayImage(merchant.getImageUrl(),
						holder.ivProductImg, options, animateFirstListener);
			} else {
				// Cancelling first stops a pending load from an earlier position from later
				// replacing the placeholder in this reused ImageView.
				imageLoader.cancelDisplayTask(holder.ivProductImg);
				holder.ivProductImg.setImageResource(R.drawable.ic_empty);
			}
			// The icon appears only when isDaqi() is true.
			if (!merchant.isDaqi()) {
				holder.ivIcon.setVisibility(View.GONE);
			} else {
				holder.ivIcon.setVisibility(View.VISIBLE);
			}
			// Null and empty descriptions both hide the line; the text is still set below, so a
			// hidden view is updated too.
			if (merchant.getActivityDes() == null
					|| "".equals(merchant.getActivityDes())) {
				holder.tvActivity.setVisibility(View.GONE);
			} else {
				holder.tvActivity.setVisibility(View.VISIBLE);
			}
			holder.tvName.setText(merchant.getName());
			holder.tvLocation.setText(merchant.getLocation());
			holder.tvActivity.setText(merchant.getActivityDes());
			holder.tvDistance.setText(merchant.getDistance());
		}
		return convertView;
	}

	/**
	 * One instance per inflated row, stored as the view's tag; getView assigns only the views it
	 * looks up.
	 */
	private static class ViewHolder {
		TextView tvName; // 店名
		TextView tvDistance;// 距离
		TextView tvAddress;// 位置
		ImageView locIcon; // 位置图标
		TextView tvActivity;// 活动描述
		TextView tvLocation;// 位置信息
		ImageView ivProductImg;// 店图片
		ImageView ivIcon;// 是否是达欠商家
	}

}
