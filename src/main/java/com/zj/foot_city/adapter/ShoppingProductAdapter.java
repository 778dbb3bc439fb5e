/*
 * Shows one shop's products inside a cart or pickup row, with a checkbox only in shopping-cart
 * mode and plus, minus and a number field in edit mode. Checking a product adds or removes price
 * times count in the static TabShoppingCarFragment.AllPrice, syncs the shop's checked flag and the
 * parent row's checkbox through carHolder, and posts messages to the fragment's handler. Count
 * changes from the buttons or from typing go to the server as a cart request first. Only the reply
 * updates the stored count, the grand total, the shop subtotal and the list. Each product's findex
 * selects its shop in TabShoppingCarFragment.shoppingcars, so both lists must stay in step.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 购物车与领取中商品的适配器
 * 
 */
public class ShoppingProductAdapter extends BaseAdapter {
	private List<ShoppingProduct> products;
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Compared only against Constant.ORDERANDSHOPPING_SHOPPINGCAR: any other value hides the
	 * checkbox.
	 */
	private String mark;// 标记是购物车还是点外卖取货的代号
	/**
	 * The shared grand-total view, written after every check change and every confirmed count
	 * change.
	 */
	private TextView etAllPrice;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();//图片加载监听

	/**
	 * Holder of the parent shop row; its checkbox and subtotal view are written from here when
	 * products change.
	 */
	ShoppingCarAdapter.MyHolder carHolder; //传递holder的变量

	/**
	 * Null etAllPrice or carHolder leave the fields null; the click and reply paths dereference
	 * both. The image options use stub, empty and error drawables, memory and disk caching and
	 * corners rounded by 5.
	 */
	public ShoppingProductAdapter(Activity ctx, List<ShoppingProduct> list, String mark, TextView etAllPrice,
			ShoppingCarAdapter.MyHolder carHolder) {
		this.context = ctx;
		this.products = list;
		this.mark = mark;
		if (etAllPrice != null) {
			this.etAllPrice = etAllPrice;
		}
		if (carHolder != null) {
			this.carHolder = carHolder;
		}
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 一些配置
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(5)).build();
	}

	@Override
	public int getCount() {
		return products != null ? products.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list an empty string is returned instead of a ShoppingProduct.
		return products != null ? products.get(position) : "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获得数据
	 * 
	 * @param position
	 *            :当前位置
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		// Rows are recycled: lookups run only for a new view, and the holder rides on the view's
		// tag.
		if (convertView == null) {
			myHolder = new MyHolder();
			convertView = inflater.inflate(R.layout.shoppingcar_product_item, null);
			// 初始化各大组件
			myHolder.check = (CheckBox) convertView.findViewById(R.id.shopping_product_cb_check);
			myHolder.tv_productName = (TextView) convertView.findViewById(R.id.shopping_product_tv_name);
			myHolder.tvPrice = (TextView) convertView.findViewById(R.id.shopping_product_tv_price);
			myHolder.tvNum = (TextView) convertView.findViewById(R.id.shopping_product_tv_num);
			myHolder.tvUntils = (TextView) convertView.findViewById(R.id.shopping_product_tv_untils);
			myHolder.ivProductImg = (ImageView) convertView.findViewById(R.id.shopping_product_iv_img);
			myHolder.lyEdit = (LinearLayout) convertView.findViewById(R.id.shopping_product_ly_edit);
			myHolder.lyNoEdit = (LinearLayout) convertView.findViewById(R.id.shopping_product_ly_noedit);
			myHolder.btnJia = (Button) convertView.findViewById(R.id.shopping_product_btn_jia);
			myHolder.btnJian = (Button) convertView.findViewById(R.id.shopping_product_btn_jian);
			myHolder.etNum = (EditText) convertView.findViewById(R.id.shopping_product_et_num);

			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}

		// Only the mark "shopping_car" shows the checkbox. Any other mark hides it.
		if (!Constant.ORDERANDSHOPPING_SHOPPINGCAR.equals(mark)) {
			// 如果不是购物车就隐藏多选框
			myHolder.check.setVisibility(View.GONE);
		} else {
			myHolder.check.setVisibility(View.VISIBLE);
			// The checkbox shows the stored flag, so the state survives recycling.
			myHolder.check.setChecked(products.get(position).isChecked());
		}

		myHolder.tv_productName.setText(products.get(position).getName());
		// 格式化小计打印格式
		DecimalFormat df = new DecimalFormat("0.00");
		// Price is always printed with two decimals, for example 3.5 shows as "￥3.50".
		myHolder.tvPrice.setText("￥" + df.format(products.get(position).getPrice()));
		myHolder.tvNum.setText("x" + products.get(position).getNum() + "");
		// Shows the count, a slash and the units text, for example 2 and "kg" give "2/kg".
		myHolder.tvUntils.setText(products.get(position).getNum() + "" + "/" + products.get(position).getUnits());
		myHolder.etNum.setText(products.get(position).getNum() + "");
		// Edit mode swaps the read-only block for the block with plus, minus and the number field.
		if (products.get(position).isEditModel()) {
			myHolder.lyNoEdit.setVisibility(View.GONE);
			myHolder.lyEdit.setVisibility(View.VISIBLE);
		} else {
			myHolder.lyEdit.setVisibility(View.GONE);
			myHolder.lyNoEdit.setVisibility(View.VISIBLE);
		}
		// Loaded through Universal Image Loader with the options built in the constructor.
		imageLoader.displayImage(products.get(position).getImgUrl(), myHolder.ivProductImg, options,
				animateFirstListener);//加载图片
		// Three listeners with the current position replace those from the row's previous binding.
		myHolder.check.setOnClickListener(new btnClick(position, myHolder));
		myHolder.btnJia.setOnClickListener(new btnClick(position, myHolder));
		myHolder.btnJian.setOnClickListener(new btnClick(position, myHolder));
		// The holder keeps its watcher so a recycled field loses the watcher with the old position
		// and gets exactly one with the new one.
		myHolder.etNum.removeTextChangedListener(myHolder.watcher);
		myHolder.watcher = new MyTextWatcher(position, myHolder);
		myHolder.etNum.addTextChangedListener(myHolder.watcher);
		return convertView;
	}

	/**
	 * Holds the position captured at bind time and the row holder, which the count request passes
	 * on.
	 */
	class btnClick implements View.OnClickListener {
		private int position;
		private MyHolder holder;

		public btnClick(int position, MyHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shopping_product_cb_check:
				// Checking adds price times count to the grand total, for example 3.5 × 2 adds 7.
				if (!products.get(position).isChecked()) {
					TabShoppingCarFragment.AllPrice = TabShoppingCarFragment.AllPrice
							+ products.get(position).getPrice() * products.get(position).getNum();// 所有的总价
					products.get(position).setChecked(true);
					boolean fcheck = false;
					// Stops at the first unchecked product, so fcheck ends true only when every
					// product of this shop is checked.
					for (ShoppingProduct pro : products) {
						if (pro.isChecked()) {
							fcheck = true;
						} else {
							fcheck = false;
							break;
						}
					}
					// getFindex is the shop's index in the fragment's list; the shop flag and the
					// parent checkbox follow fcheck.
					TabShoppingCarFragment.shoppingcars.get(products.get(position).getFindex()).setChecked(fcheck);
					carHolder.check.setChecked(fcheck);
					// Outside edit mode the fragment gets message 1 whose Bundle carries the shop,
					// the product and type "proCheck".
					if (!products.get(position).isEditModel()) {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("shoppingCar",
								TabShoppingCarFragment.shoppingcars.get(products.get(position).getFindex()));
						mBundle.putSerializable("shoppingPro", products.get(position));
						mBundle.putString("type", "proCheck");
						Message msg = new Message();
						msg.obj = mBundle;
						msg.what = 1;
						TabShoppingCarFragment.myHandler.sendMessage(msg);
					}
				} else {
					// Unchecking any product always unchecks its shop, since not all products are
					// checked any more.
					products.get(position).setChecked(false);
					TabShoppingCarFragment.AllPrice = TabShoppingCarFragment.AllPrice
							- products.get(position).getPrice() * products.get(position).getNum();// 所有的总价
					TabShoppingCarFragment.shoppingcars.get(products.get(position).getFindex()).setChecked(false);
					carHolder.check.setChecked(false);
					// Outside edit mode the same message 1 is sent, with type "proNoCheck".
					if (!products.get(position).isEditModel()) {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("shoppingCar",
								TabShoppingCarFragment.shoppingcars.get(products.get(position).getFindex()));
						mBundle.putSerializable("shoppingPro", products.get(position));
						mBundle.putString("type", "proNoCheck");
						Message msg = new Message();
						msg.obj = mBundle;
						msg.what = 1;
						TabShoppingCarFragment.myHandler.sendMessage(msg);
					}
				}

				DecimalFormat df = new DecimalFormat("0.00");
				etAllPrice.setText("￥" + df.format(TabShoppingCarFragment.AllPrice));
				// Both branches end with message 2 after the total view is rewritten.
				TabShoppingCarFragment.myHandler.sendEmptyMessage(2);
				break;
			case R.id.shopping_product_btn_jia:// 商品数量加号点击事件
				// The count is sent as one more than stored; the stored count changes only when
				// the reply arrives.
				int numJia = products.get(position).getNum();
				numJia++;
				HttpClient(position, numJia, holder);
				break;

			case R.id.shopping_product_btn_jian:// 商品数量减少点击事件
				int numJian = products.get(position).getNum();
				numJian--;
				// Only a new count of at least 2 is sent, so from 3 the request asks for 2, while
				// from 2 the button does nothing.
				if (numJian > 1) {
					HttpClient(position, numJian, holder);
				}
				break;
			}
		}
	}

	// 加减数量请求接口
	private void HttpClient(final int position, final int num, final MyHolder holder) {
		// The loading dialog stays up until the reply callback dismisses it.
		DialogUtil.showLoadDialog(context, R.string.dialog_str);// 显示等待圈
		Map<String, Object> params = new HashMap<>();
		// The user id comes from the "login" preferences; if none is stored an empty string is
		// sent.
		params.put("uid", context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""));
		params.put("shopId", TabShoppingCarFragment.shoppingcars.get(products.get(position).getFindex()).getId());
		params.put("shopName", TabShoppingCarFragment.shoppingcars.get(products.get(position).getFindex())
				.getMerchant_name());

		params.put("gid", products.get(position).getId());
		params.put("count", num);
		// Module "cart" and action "addGoodToCart" with the shop, product id and requested count;
		// UrlMake turns it into the single "command" parameter.
		UrlObj mUrlObj = new UrlObj("cart", "addGoodToCart", params);
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("command", UrlMake.UrlMake(mUrlObj));

		// The callback parses the reply with AnalyzeJson; of its four hooks only returnResult
		// acts.
		HttpClientUtil httpClientUtil = new HttpClientUtil(context, map, new CallBackJsonHandler() {

			@Override
			public void handler(String json) {

				// Dismissed before parsing, so the dialog closes whatever the parse yields.
				DialogUtil.dismissProgressDialog();
				AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json, new CallBackResultHandler() {

					@Override
					public void returnResult(String result) {
						// This must run before setNum below, because it compares the requested
						// count with the stored one. Only a checked product is in the total, which
						// moves by the change in count times the unit price. For example, 3 to 5
						// at price 5 adds 10.
						if (products.get(position).isChecked() && num < products.get(position).getNum()) {
							TabShoppingCarFragment.AllPrice = TabShoppingCarFragment.AllPrice
									- (products.get(position).getNum() - num) * products.get(position).getPrice();
							DecimalFormat df = new DecimalFormat("0.00");
							etAllPrice.setText("￥" + df.format(TabShoppingCarFragment.AllPrice));
						} else if (products.get(position).isChecked()) {
							TabShoppingCarFragment.AllPrice = TabShoppingCarFragment.AllPrice
									+ (num - products.get(position).getNum()) * products.get(position).getPrice();
							DecimalFormat df = new DecimalFormat("0.00");
							etAllPrice.setText("￥" + df.format(TabShoppingCarFragment.AllPrice));
						}
						// From here the requested count becomes the stored one, checked or not.
						products.get(position).setNum(num);
						// The shop subtotal sums every product, checked or not; for example 2×3
						// and 5×1 give 11.
						double shopPrice = 0;
						for (ShoppingProduct pro : products) {
							shopPrice += pro.getPrice() * pro.getNum();
						}
						TabShoppingCarFragment.shoppingcars.get(products.get(position).getFindex())
								.setAllPrice(shopPrice);
						carHolder.tvAllPrice.setText("¥" + new DecimalFormat("0.00")
								.format(shopPrice));
						// Redrawing rebinds the number field and labels with the new count.
						notifyDataSetChanged();
					}

					// Left empty; any result delivered this way changes nothing.
					@Override
					public void returnObject(Object object) {

					}

					@Override
					public void returnList(List<Object> list) {

					}

					@Override
					public void returnMap(HashMap<String, String> map) {

					}
				});
				analyzeJson.AnalyzeTrueJson();
			}
		});
		// Sends the request; the callback runs later with the reply.
		httpClientUtil.HttpClient();
	}

	/**
	 * Views of one product row plus the watcher now attached to its number field.
	 */
	class MyHolder {
		private CheckBox check;
		private TextView tv_productName, tvPrice, tvNum, tvUntils;
		private ImageView ivProductImg;
		private Button btnJia, btnJian;
		private EditText etNum;
		private LinearLayout lyEdit, lyNoEdit;
		private MyTextWatcher watcher;
	}

	/**
	 * Sends typed counts to the server for the position bound with this watcher.
	 */
	class MyTextWatcher implements TextWatcher {
		private int position;
		MyHolder myHolder;

		public MyTextWatcher(int position, MyHolder myHolder) {
			this.position = position;
			this.myHolder = myHolder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 输入确定后的数据
			if (s != null && !"".equals(s.toString())) {
				// Only typing counts. setText from getView runs while the field is unfocused, so
				// binding sends no request. The count is stored when the reply comes.
				if (myHolder.etNum.isFocused()) {
					// The text is parsed with Integer.valueOf and sent as the requested count; an
					// empty field sends nothing.
					HttpClient(position, Integer.valueOf(s.toString()), myHolder);
				}
			}
		}
	}

}
