/*
 * Shows one row per product being reviewed, with its name, image, a star rating and a comment
 * field, and writes each edit back into the product list passed to the constructor. The
 * constructor sets every product's score to 5.0 before any row is drawn. Rows are reused through
 * ViewHolder. On each getView the rating listener and the text watcher are bound again to the
 * row's current position, so scores and comments land on the right ShoppingProduct. Whoever
 * created the adapter reads the results back from that same list.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zj.foot_city.R;
import com.zj.foot_city.comm.AnimateFirstDisplayListener;
import com.zj.foot_city.obj.ShoppingProduct;

import java.util.List;

/**
 * Description:商品评价适配器
 * 
 */
public class AddCommentListAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	private LayoutInflater layoutInflater;
	private List<ShoppingProduct> products;
	private Context context;
	
	public AddCommentListAdapter(Context context,
			List<ShoppingProduct> products) {
		super();
		this.context = context;
		this.products = products;
		// Each product starts at 5.0, so an item the user never touches still carries a full
		// score.
		for (ShoppingProduct sp : products) {
			sp.setScore(5.0f);
		}
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

		// Images show a stub while loading and a placeholder for an empty URI or a failed load.
		// They are cached in memory and on disk, follow EXIF orientation and get corners rounded
		// with radius 5.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, boxed, not the ShoppingProduct at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false gives the row the parent's layout
			// params without adding it to the parent.
			convertView = layoutInflater.inflate(R.layout.addcomment_item,
					parent, false);
			holder = new ViewHolder();
			holder.tvProName = (TextView) convertView
					.findViewById(R.id.addcomment_item_tvProName);
			holder.tvScore = (TextView) convertView
					.findViewById(R.id.addcomment_item_tvScore);
			holder.ivProductImg = (ImageView) convertView
					.findViewById(R.id.addcomment_item_ivPro);
			holder.etContent = (EditText) convertView
					.findViewById(R.id.addcomment_item_etContent);
			holder.rbScore= (RatingBar) convertView
					.findViewById(R.id.addcomment_item_rb_score);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvProName.setText(products.get(position).getName());
		// The label is reset to a fixed text. The setRating call below rewrites it through the
		// listener when the bar's value changes.
		holder.tvScore.setText("5\u5206");
		// A new listener is bound on every call, before the rating is set, so a recycled row
		// reports ratings against its current position.
		holder.rbScore.setOnRatingBarChangeListener(new OnRatingChanagerListener(holder.tvScore,position));
		holder.rbScore.setRating(products.get(position).getScore());
		// The row's watcher is swapped before the product's own text is shown, so a recycled row
		// writes only into its current product.
		holder.etContent.removeTextChangedListener(holder.watcher);
		holder.etContent.setText(products.get(position).getCommentContent());
		holder.watcher = new MyTextWatcher(position);
		holder.etContent.addTextChangedListener(holder.watcher);
		
		

		imageLoader.displayImage(products.get(position).getImgUrl(),
				holder.ivProductImg, options, animateFirstListener);
		return convertView;
	}

	// 评分
	class OnRatingChanagerListener implements RatingBar.OnRatingBarChangeListener {
		TextView tvScore;
		int position;
		public OnRatingChanagerListener(TextView tvScore, int position) {
			super();
			this.tvScore = tvScore;
			this.position = position;
		}
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The float is shown as it stands, e.g. three and a half stars gives "3.5" and four
			// stars gives "4.0".
			tvScore.setText(rating + "");
			products.get(position).setScore(rating);
		}

	}

	// 内容
	class MyTextWatcher implements TextWatcher {
      private int position;
		public MyTextWatcher(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is written too, so a comment deleted from the field is sent empty.
			if (s != null) {
			products.get(position).setCommentContent(s.toString());
			}
			

		}
	}

	/**
	 * The watcher is kept so getView can detach it before the view is reused for another position.
	 */
	private static class ViewHolder {
		TextView tvProName;// 商品名
		TextView tvScore;// 评分
		EditText etContent;
		ImageView ivProductImg;
		RatingBar rbScore;
		MyTextWatcher watcher;
	}
	
}
