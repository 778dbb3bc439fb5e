/*
 * Renders one row per merchant of a cart or order, switching visible views and figures by the mark
 * string among order-details, shopping-cart and order-confirmed modes, and nests a
 * ShoppingProductAdapter for that merchant's products. In cart mode each bind recomputes the total
 * of checked products into TabShoppingCarFragment.AllPrice and writes it to the supplied total
 * view. The merchant checkbox toggles all its products, adjusts AllPrice step by step and messages
 * TabShoppingCarFragment.myHandler. In order-details mode, tapping the red-envelope area starts
 * RedenvelopesMakeActivity for a result. A static MyHandler refreshes the list after each message
 * it dispatches.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.activity.RedenvelopesMakeActivity;
import com.zj.foot_city.fragment.TabShoppingCarFragment;
import com.zj.foot_city.obj.ShoppingCar;
import com.zj.foot_city.obj.ShoppingProduct;
import com.zj.foot_city.ui.ScrollDisabledListView;
import com.zj.foot_city.util.Constant;

import java.text.DecimalFormat;
import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter {

	private Activity context;
	public List<ShoppingCar> cars;
	private LayoutInflater inflater;
	/**
	 * The handler is static and replaced by each new adapter, so messages sent to it refresh only
	 * the most recently constructed adapter.
	 */
	public static MyHandler handler;
	TextView etAllPrice;
	private String mark;
	DecimalFormat ds;

	public ShoppingCarAdapter(Activity context, List<ShoppingCar> cars,
			String mark, TextView etAllPrice) {
		this.context = context;
		this.cars = cars;
		this.mark = mark;
		ds = new DecimalFormat("0.00");
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new MyHandler();
		// etAllPrice may be left null here, but cart mode in getView writes to it, so callers
		// using the shopping-car mark must pass a view.
		if (etAllPrice != null)
			this.etAllPrice = etAllPrice;
	}

	/**
	 * This swaps the backing list without refreshing; call notifyDataSetChanged afterwards.
	 */
	public void setData(List<ShoppingCar> cars) {
		this.cars = cars;
	}

	public int getCount() {
		return cars != null ? cars.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list, this returns the Integer 0 rather than null.
		return cars != null ? cars.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		MyHolder myHolder;
		if (contentView == null) {
			myHolder = new MyHolder();
			contentView = inflater.inflate(R.layout.shoppingcar_merchant_item,
					null);
			// 勾选框
			myHolder.check = (CheckBox) contentView
					.findViewById(R.id.shoppingcar_cb_merchant);
			// 商家名称
			myHolder.tv_merchentName = (TextView) contentView
					.findViewById(R.id.shoppingcar_tv_merchantname);
			// 金额合计
			myHolder.tvAllPrice = (TextView) contentView
					.findViewById(R.id.shoppingcar_merchant_tv_price);
			// 该商家的商品列表控件
			myHolder.lvProduct = (ScrollDisabledListView) contentView
					.findViewById(R.id.shoppingcar_lv_product);

			myHolder.tvXiaoji = (TextView) contentView
					.findViewById(R.id.shoppingcar_merchant_tv_xiaoji);

			myHolder.tvRedNum = (TextView) contentView
					.findViewById(R.id.order_details_item_tv_rednum);
			myHolder.tvActivity = (TextView) contentView
					.findViewById(R.id.order_details_item_meractivity);
			myHolder.tvOrderMoney = (TextView) contentView
					.findViewById(R.id.order_details_item_tv_money);
			myHolder.tvDetailsXiaoji = (TextView) contentView
					.findViewById(R.id.order_details_item_tvDetailsXiaoji);
			myHolder.lyOrderDetails = (LinearLayout) contentView
					.findViewById(R.id.order_details_ly);
			myHolder.rlRedInfo = (RelativeLayout) contentView
					.findViewById(R.id.order_detailsitem_rl_redinfo);
			myHolder.ivRight = (ImageView) contentView
					.findViewById(R.id.right_ic);
			myHolder.tvOrderCode = (TextView) contentView
					.findViewById(R.id.order_tv_code);
			myHolder.tvOrderTime = (TextView) contentView
					.findViewById(R.id.order_tv_time);
			myHolder.lyOrder_ok = (LinearLayout) contentView
					.findViewById(R.id.order_ly_orderCodeAndTime);

			contentView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) contentView.getTag();
		}

		myHolder.tv_merchentName.setText(cars.get(position).getMerchant_name());

		// mark is compared from the constant side, so a null or unknown mark matches no branch and
		// only the name and the product list are bound.
		if (Constant.ORDERANDSHOPPING_ORDERDETAILS.equals(mark)) {
			myHolder.check.setVisibility(View.GONE);
			myHolder.tvXiaoji.setVisibility(View.GONE);
			myHolder.tvAllPrice.setVisibility(View.GONE);
			myHolder.lyOrder_ok.setVisibility(View.GONE);
			myHolder.lyOrderDetails.setVisibility(View.VISIBLE);
			// A zero envelope amount shows a prompt to choose one; otherwise the amount is
			// formatted to two decimals, so 5 becomes ¥5.00.
			String sRedNum = cars.get(position).getRedNum() == 0.0 ? "请选择红包礼金"
					: "¥" + ds.format(cars.get(position).getRedNum());
			myHolder.tvRedNum.setText(sRedNum);
			// The payable amount is allPrice minus the envelope, floored at zero: 30 - 5 shows
			// ¥25.00, while 30 - 50 shows ¥0.00.
			double orderCount = cars.get(position).getAllPrice()
					- cars.get(position).getRedNum();
			if (orderCount < 0) {
				orderCount = 0;
			}
			myHolder.tvOrderMoney.setText("¥" + ds.format(orderCount));
			myHolder.tvActivity.setText(cars.get(position).getMerActivity());

			myHolder.rlRedInfo.setOnClickListener(new BtnClick(position));
		} else if (Constant.ORDERANDSHOPPING_SHOPPINGCAR.equals(mark)) {
			myHolder.check.setVisibility(View.VISIBLE);
			myHolder.tvXiaoji.setVisibility(View.VISIBLE);
			myHolder.tvAllPrice.setVisibility(View.VISIBLE);
			myHolder.lyOrderDetails.setVisibility(View.GONE);
			myHolder.check.setChecked(cars.get(position).isChecked());
			
			myHolder.tvAllPrice.setText("¥"
					+ ds.format(cars.get(position).getAllPrice()));

			myHolder.check.setOnClickListener(new BtnClick(position));
			// The cart-wide total is recomputed over every merchant on each row bind, summing
			// price × num for checked products only. Products at 2.50×2 and 3.00×1, both checked,
			// give 8.00.
			double price = 0;
			TabShoppingCarFragment.AllPrice = 0;
			for (int i = 0; i < cars.size(); i++) {
				for (int j = 0; j < cars.get(i).getProducts().size(); j++) {
					if (cars.get(i).getProducts().get(j).isChecked()) {
						price += cars.get(i).getProducts().get(j).getPrice()
								* cars.get(i).getProducts().get(j).getNum();
					}
				}
			}

			TabShoppingCarFragment.AllPrice = price;

			// If the first entry of TabShoppingCarFragment.oneCars is checked, 1 is added to the
			// total, so 8.00 becomes 9.00.
			if (TabShoppingCarFragment.oneCars.size() > 0) {
				if (TabShoppingCarFragment.oneCars.get(0).isChecked()) {
					TabShoppingCarFragment.AllPrice += 1;
				}
			}

			etAllPrice.setText("¥"
					+ ds.format(TabShoppingCarFragment.AllPrice));
		} else if (Constant.ORDERANDSHOPPING_ORDEROK.equals(mark)) {

			myHolder.check.setVisibility(View.GONE);
			myHolder.tvXiaoji.setVisibility(View.GONE);
			myHolder.tvAllPrice.setVisibility(View.GONE);
			myHolder.lyOrder_ok.setVisibility(View.GONE);
			myHolder.ivRight.setVisibility(View.GONE);
			myHolder.lyOrderDetails.setVisibility(View.VISIBLE);
			myHolder.tvDetailsXiaoji.setVisibility(View.GONE);

			// The later call wins, so in this mode the order code and time block ends up visible.
			myHolder.lyOrder_ok.setVisibility(View.VISIBLE);

			myHolder.tvActivity.setText(context.getResources().getString(
					R.string.order_ok_money));
			myHolder.tvAllPrice.setText("¥"
					+ ds.format(cars.get(position).getAllPrice()));
			myHolder.tvRedNum.setText(cars.get(position).getRedNum() == 0.0 ? "未使用红包礼金"
					: "¥" + ds.format(cars.get(position).getRedNum()));
			myHolder.tvOrderMoney.setText("¥"
					+ ds.format(cars.get(position).getCarPrice()));
			myHolder.tvOrderCode.setText(cars.get(position).getOrderCode());
			myHolder.tvOrderTime.setText(cars.get(position).getOrderTime());
		}

		// A new product adapter is built on every bind and receives the mode, the total view and
		// this row's holder.
		ShoppingProductAdapter adapter = new ShoppingProductAdapter(context,
				cars.get(position).getProducts(), mark, etAllPrice, myHolder);
		myHolder.lvProduct.setAdapter(adapter);

		return contentView;
	}

	class BtnClick implements View.OnClickListener {
		private int position;

		public BtnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shoppingcar_cb_merchant:// 复选框分类
				List<ShoppingProduct> products = cars.get(position)
						.getProducts();
				// Unchecking a merchant unchecks each product and subtracts its price × num from
				// AllPrice. Checking adds only products not already checked, so a partly checked
				// merchant is not counted twice.
				if (cars.get(position).isChecked()) {
					cars.get(position).setChecked(false);
					if (products != null) {
						for (int i = 0; i < products.size(); i++) {
							cars.get(position).getProducts().get(i)
									.setChecked(false);
							TabShoppingCarFragment.AllPrice -= cars
									.get(position).getProducts().get(i)
									.getPrice()
									* cars.get(position).getProducts().get(i)
											.getNum();
						}
					}

					// get(0) needs at least one product. Outside edit mode, the fragment handler
					// gets what=1 with the merchant and type "allNotCheck".
					if (!cars.get(position).getProducts().get(0).isEditModel()) {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("shoppingCar", cars
								.get(position));
						mBundle.putString("type", "allNotCheck");
						Message msg = new Message();
						msg.obj = mBundle;
						msg.what = 1;
						TabShoppingCarFragment.myHandler.sendMessage(msg);
					}
				} else {
					cars.get(position).setChecked(true);
					if (products != null) {
						for (int i = 0; i < products.size(); i++) {
							if (!cars.get(position).getProducts().get(i)
									.isChecked()) {
								TabShoppingCarFragment.AllPrice += cars
										.get(position).getProducts().get(i)
										.getPrice()
										* cars.get(position).getProducts()
												.get(i).getNum();
							}
							cars.get(position).getProducts().get(i)
									.setChecked(true);
						}
					}

					// This is the same message as the unchecking branch, but with type "allCheck".
					if (!cars.get(position).getProducts().get(0).isEditModel()) {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("shoppingCar", cars
								.get(position));
						mBundle.putString("type", "allCheck");
						Message msg = new Message();
						msg.obj = mBundle;
						msg.what = 1;
						TabShoppingCarFragment.myHandler.sendMessage(msg);
					}
				}

				// The list is refreshed here, then what=2 signals the fragment.
				notifyDataSetChanged();
				TabShoppingCarFragment.myHandler.sendEmptyMessage(2);
				break;
			case R.id.order_detailsitem_rl_redinfo:
				// Opens the envelope picker with the merchant id as a string and the row position,
				// using request code 1 on the hosting activity.
				Intent intent = new Intent(context,
						RedenvelopesMakeActivity.class);
				intent.putExtra("shopId",
						String.valueOf(cars.get(position).getId()));
				intent.putExtra("position", position);
				context.startActivityForResult(intent, 1);

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Refreshes the list after the normal handling of every message, whatever its what value. It
	 * is built with the no-argument constructor, so it runs on the looper of the thread that
	 * created the adapter.
	 */
	class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			notifyDataSetChanged();
		}

	}

	/**
	 * The holder is public static so it can be handed to ShoppingProductAdapter; only check and
	 * tvAllPrice are accessible outside this file.
	 */
	public static class MyHolder {
		public CheckBox check;
		public TextView tvAllPrice;
		private TextView tvOrderPrice;
		private TextView tv_merchentName;
		private ScrollDisabledListView lvProduct;
		private TextView tvXiaoji;
		private TextView tvRedNum;
		private TextView tvActivity;
		private TextView tvOrderMoney;
		private TextView tvDetailsXiaoji;
		private LinearLayout lyOrderDetails;
		private RelativeLayout rlRedInfo;
		private ImageView ivRight;
		private TextView tvOrderCode;
		private TextView tvOrderTime;
		private LinearLayout lyOrder_ok;

	}
}
