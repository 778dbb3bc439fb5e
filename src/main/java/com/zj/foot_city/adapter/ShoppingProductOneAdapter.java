/*
 * Binds each product of one shop in the cart to a row that shows its name, price, quantity and
 * image, with a check box shown only in cart mode. Clicks go through btnClick. Checking a product
 * adds price × num to the static TabShoppingCarFragment.AllPrice, and unchecking subtracts it.
 * Either way the shop's flag in ShoppingCarOneAdapter.oneCars and the shop row's check box are
 * updated, then the total is written to tvPrice. The plus and minus buttons send the new count
 * through HttpClient. The product's num changes only when AnalyzeTrueJson calls returnResult,
 * which also sends message 0 to ShoppingCarOneAdapter.handler.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zj.foot_city.R;
import com.zj.foot_city.comm.AnimateFirstDisplayListener;
import com.zj.foot_city.fragment.TabShoppingCarFragment;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.ShoppingProduct;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.Constant;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingProductOneAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShoppingProduct> products;
	/**
	 * Label for the cart-wide total, rewritten after every check box click; it is assigned only
	 * when a non-null view is passed in.
	 */
	TextView tvPrice;
	private boolean isHasCheck;
	/**
	 * Holder of the parent shop row, whose check box is kept in step with the checked state of
	 * this shop's products.
	 */
	ShoppingCarOneAdapter.MyHolder carHolder;
	/**
	 * Compared with Constant.ORDERANDSHOPPING_SHOPPINGCAR to decide whether row check boxes are
	 * shown.
	 */
	private String mark;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ShoppingProductOneAdapter(Context context,
			List<ShoppingProduct> products, String mark, TextView tvPrice,
			ShoppingCarOneAdapter.MyHolder carHolder, boolean isHasCheck) {
		super();
		this.context = context;
		this.products = products;
		this.mark = mark;
		this.isHasCheck = isHasCheck;
		if (carHolder != null) {
			this.carHolder = carHolder;
		}
		if (tvPrice != null) {
			this.tvPrice = tvPrice;
		}

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Stub drawables for loading, an empty URI and failure, memory and disk caching, and
		// corners rounded with radius 5.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();

	}

	@Override
	public int getCount() {
		return products != null ? products.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list an empty string is returned, not null.
		return products != null ? products.get(position) : "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			myHolder = new MyHolder();
			convertView = inflater.inflate(R.layout.shoppingcar_product_item,
					null);

			myHolder.check = (CheckBox) convertView
					.findViewById(R.id.shopping_product_cb_check);
			myHolder.tv_productName = (TextView) convertView
					.findViewById(R.id.shopping_product_tv_name);
			myHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.shopping_product_tv_price);
			myHolder.tvNum = (TextView) convertView
					.findViewById(R.id.shopping_product_tv_num);
			myHolder.tvUntils = (TextView) convertView
					.findViewById(R.id.shopping_product_tv_untils);
			myHolder.ivProductImg = (ImageView) convertView
					.findViewById(R.id.shopping_product_iv_img);
			myHolder.lyEdit = (LinearLayout) convertView
					.findViewById(R.id.shopping_product_ly_edit);
			myHolder.lyNoEdit = (LinearLayout) convertView
					.findViewById(R.id.shopping_product_ly_noedit);
			myHolder.btnJia = (Button) convertView
					.findViewById(R.id.shopping_product_btn_jia);
			myHolder.btnJian = (Button) convertView
					.findViewById(R.id.shopping_product_btn_jian);
			myHolder.etNum = (EditText) convertView
					.findViewById(R.id.shopping_product_et_num);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}

		// Check boxes appear only in cart mode; in any other mark they take no space.
		if (!Constant.ORDERANDSHOPPING_SHOPPINGCAR.equals(mark)) {
			myHolder.check.setVisibility(View.GONE);
		} else {
			myHolder.check.setVisibility(View.VISIBLE);
		}

		myHolder.check.setChecked(products.get(position).isChecked());
		myHolder.tv_productName.setText(products.get(position).getName());
		myHolder.tvPrice.setText("￥"
				+ new DecimalFormat("0.00").format(products.get(position)
						.getPrice()));
		myHolder.tvNum.setText("x" + products.get(position).getNum());
		myHolder.tvUntils.setText(products.get(position).getNum() + "/"
				+ products.get(position).getUnits());
		myHolder.etNum.setText(products.get(position).getNum() + "");
		// Each bind resets the row to the non-edit layout, so a recycled row that was in edit
		// layout does not carry it over.
		myHolder.lyEdit.setVisibility(View.GONE);
		myHolder.lyNoEdit.setVisibility(View.VISIBLE);
		imageLoader.displayImage(products.get(position).getImgUrl(),
				myHolder.ivProductImg, options, animateFirstListener);

		// New listeners are made on every bind so the captured position matches this row even when
		// the view was recycled from another position.
		myHolder.check.setOnClickListener(new btnClick(position));

		myHolder.btnJia.setOnClickListener(new btnClick(position));

		myHolder.btnJian.setOnClickListener(new btnClick(position));

		myHolder.etNum.requestFocus();

		return convertView;
	}

	/**
	 * The uid comes from the "login" preferences key "userId", or empty if absent. The shop id and
	 * name come from TabShoppingCarFragment.oneCars at the product's findex. The local count is
	 * left as it is until the reply arrives.
	 */
	private void HttpClient(final int position, final int num) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", context.getSharedPreferences("login", Context.MODE_PRIVATE).getString(
				"userId", ""));
		params.put("shopId",
				TabShoppingCarFragment.oneCars.get(
						products.get(position).getFindex()).getId());
		params.put("shopName", TabShoppingCarFragment.oneCars.get(
				products.get(position).getFindex()).getMerchant_name());
		params.put("gid", products.get(position).getId());
		params.put("count", num);

		UrlObj url = new UrlObj("cart", "addGoodToCart", params);

		HashMap<String, String> map = new HashMap<String, String>();
		// All parameters are packed by UrlMake into the single "command" field of the request.
		map.put("command", UrlMake.UrlMake(url));

		HttpClientUtil httpClientUtil = new HttpClientUtil(context, map,
				new CallBackJsonHandler() {
					@Override
					public void handler(String json) {
						// The progress dialog is dismissed as soon as any reply is handled.
						DialogUtil.dismissProgressDialog();
						AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json,
								new CallBackResultHandler() {

									@Override
									public void returnResult(String info) {
										// The new count is stored only after the server reply is
										// parsed. The shop adapter's handler is then told with
										// message 0.
										products.get(position).setNum(num);
										ShoppingCarOneAdapter.handler
												.sendEmptyMessage(0);
									}

									@Override
									public void returnObject(Object returnObj) {

									}

									@Override
									public void returnMap(
											HashMap<String, String> paramMap) {

									}

									@Override
									public void returnList(List<Object> list) {
									}
								});
						analyzeJson.AnalyzeTrueJson();
					}

				});

		httpClientUtil.HttpClient();

	}

	class MyHolder {
		private LinearLayout lyEdit, lyNoEdit;
		private CheckBox check;
		private TextView tv_productName, tvPrice, tvNum, tvUntils;
		private EditText etNum;
		private ImageView ivProductImg;
		private Button btnJia, btnJian;

	}

	/**
	 * One listener class serves the check box and both buttons, choosing the action by view id;
	 * position is fixed when the row is bound.
	 */
	class btnClick implements View.OnClickListener {

		private int position;

		public btnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shopping_product_cb_check:
				// The fragment gets message 2 on every check box click, before the guard below is
				// tested.
				TabShoppingCarFragment.myHandler.sendEmptyMessage(2);

				// Totals and flags change only when the fragment's cart list exists and is either
				// non-empty or the product is in edit model.
				if (TabShoppingCarFragment.shoppingcars != null
						&& (TabShoppingCarFragment.shoppingcars.size() != 0 || products
								.get(position).isEditModel())) {

					if (!products.get(position).isChecked()) {
						// Price 12.50 with num 2 adds 25.00 to the total.
						TabShoppingCarFragment.AllPrice += products.get(position).getPrice() * products.get(position).getNum();
						products.get(position).setChecked(true);

						// the shop is checked only when all its products are
						boolean fcheck = false;
						// The flag is set true on each checked product and reset to false with a
						// break at the first unchecked one. It ends true only when every product
						// in this shop is checked, including the one just checked.
						for (ShoppingProduct pro : products) {
							if (!pro.isChecked()) {

								fcheck = false;
								break;
							} else {
								fcheck = true;
							}
						}

						// This uses ShoppingCarOneAdapter's static oneCars list, while HttpClient
						// reads TabShoppingCarFragment's.
						ShoppingCarOneAdapter.oneCars.get(
								products.get(position).getFindex()).setChecked(
								fcheck);
						carHolder.check.setChecked(fcheck);

					} else {

						// Unchecking any one product always unchecks its shop.
						products.get(position).setChecked(false);
						TabShoppingCarFragment.AllPrice -= products.get(position).getPrice() * products.get(position).getNum();

						ShoppingCarOneAdapter.oneCars.get(
								products.get(position).getFindex()).setChecked(
								false);
						carHolder.check.setChecked(false);
					}
				}

				// The total is rewritten even when the guard above skipped the change.
				tvPrice.setText("￥"
						+ new DecimalFormat("0.00")
								.format(TabShoppingCarFragment.AllPrice));
				break;
			case R.id.shopping_product_btn_jia:
				int num = products.get(position).getNum() + 1;
				HttpClient(position, num);
				break;
			case R.id.shopping_product_btn_jian:
				int jiannum = products.get(position).getNum() - 1;
				// Quantity stops at 1: with num 1, jiannum is 0 and no request is sent.
				if (jiannum < 1) {
					return;
				}
				HttpClient(position, jiannum);
				break;

			default:
				break;
			}
		}
	}

}
