/*
 * Lists cart shops one row each, and nests each shop's products in a ShoppingProductOneAdapter
 * list inside the row. The mark string picks one of two layouts: order details (order money,
 * getRedNum value and activity text) or shopping cart (checkbox and formatted subtotal). The shop
 * list and the refresh handler are static, so the most recently built adapter owns both, while the
 * grand total lives in the static TabShoppingCarFragment.AllPrice. Ticking a shop checkbox sets
 * all its products to the same state, moves that total by each changed product's price times
 * count, redraws the list and sends message 2 to the fragment's handler.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.fragment.TabShoppingCarFragment;
import com.zj.foot_city.obj.ShoppingCar;
import com.zj.foot_city.obj.ShoppingProduct;
import com.zj.foot_city.ui.ScrollDisabledListView;
import com.zj.foot_city.util.Constant;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 购物车领取与领取详情
 * 
 */
public class ShoppingCarOneAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Static and shared: each new adapter replaces it, and getView and BtnClick both index into it
	 * by row position.
	 */
	public static List<ShoppingCar> oneCars;

	/**
	 * Compared against Constant.ORDERANDSHOPPING_ORDERDETAILS and ORDERANDSHOPPING_SHOPPINGCAR. A
	 * mark matching neither leaves every toggled view as the layout or the last binding left it.
	 */
	private String mark;// 标记是购物车还是订单详情
	/**
	 * Recomputed only in shopping-cart mode; in order-details mode each product adapter gets
	 * whatever value the last cart-mode bind left, false at first.
	 */
	boolean isHasCheck = false;
	public TextView tvPrice;
	/**
	 * Static, so other code can ask for a redraw without a reference to the adapter; each new
	 * adapter replaces it with a handler bound to itself.
	 */
	public static MyHandler handler;//处理器，用于刷新列表

	/**
	 * A null tvPrice leaves the field null, yet getView and BtnClick write to it without a check.
	 */
	public ShoppingCarOneAdapter(Context ctx, List<ShoppingCar> one, String mark, TextView tvPrice) {
		this.context = ctx;
		oneCars = one;
		this.mark = mark;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// redraws run on that thread.
		handler = new MyHandler();//创建一个Handler
		if (tvPrice != null) {
			this.tvPrice = tvPrice;
		}
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return oneCars != null ? oneCars.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list an empty string is returned instead of a ShoppingCar.
		return oneCars != null ? oneCars.get(position) : "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myholder;
		// Rows are recycled: lookups run only for a new view, and the holder rides on the view's
		// tag for reuse.
		if (convertView == null) {
			myholder = new MyHolder();
			convertView = inflater.inflate(R.layout.shoppingcar_merchant_item, null);
			myholder.check = (CheckBox) convertView.findViewById(R.id.shoppingcar_cb_merchant);
			myholder.tv_merchentName = (TextView) convertView.findViewById(R.id.shoppingcar_tv_merchantname);
			myholder.tvAllPrice = (TextView) convertView.findViewById(R.id.shoppingcar_merchant_tv_price);
			myholder.lvProduct = (ScrollDisabledListView) convertView.findViewById(R.id.shoppingcar_lv_product);
			myholder.tvXiaoji = (TextView) convertView.findViewById(R.id.shoppingcar_merchant_tv_xiaoji);
			myholder.tvRedNum = (TextView) convertView.findViewById(R.id.order_details_item_tv_rednum);
			myholder.tvActivity = (TextView) convertView.findViewById(R.id.order_details_item_meractivity);
			myholder.tvOrderMoney = (TextView) convertView.findViewById(R.id.order_details_item_tv_money);
			myholder.lyOrderDetails = (LinearLayout) convertView.findViewById(R.id.order_details_ly);
			myholder.rlRedInfo = (RelativeLayout) convertView.findViewById(R.id.order_detailsitem_rl_redinfo);
			convertView.setTag(myholder);
		} else {
			myholder = (MyHolder) convertView.getTag();
		}
		myholder.tv_merchentName.setText(oneCars.get(position).getMerchant_name());
		// Order details hide the checkbox and subtotal and show the order block with the shop's
		// total and getRedNum value.
		if (Constant.ORDERANDSHOPPING_ORDERDETAILS.equals(mark)) {
			myholder.check.setVisibility(View.GONE);
			myholder.tvXiaoji.setVisibility(View.GONE);
			myholder.tvAllPrice.setVisibility(View.GONE);
			myholder.lyOrderDetails.setVisibility(View.VISIBLE);
			myholder.tvOrderMoney.setText("￥" + oneCars.get(position).getAllPrice());
			myholder.tvRedNum.setText("￥" + oneCars.get(position).getRedNum());
			myholder.tvActivity.setText(oneCars.get(position).getMerActivity());
		} else if (Constant.ORDERANDSHOPPING_SHOPPINGCAR.equals(mark)) {
			myholder.check.setVisibility(View.VISIBLE);
			myholder.tvXiaoji.setVisibility(View.VISIBLE);
			myholder.tvAllPrice.setVisibility(View.VISIBLE);//只对购物车可见
			myholder.lyOrderDetails.setVisibility(View.GONE);
			// 小计格式转换
			DecimalFormat df = new DecimalFormat("0.00");
			// The "0.00" pattern always gives two decimals, for example 12.5 shows as "￥12.50".
			myholder.tvAllPrice.setText("￥" + df.format(oneCars.get(position).getAllPrice()));

			// checkedShops counts shops that have at least one checked product. break leaves only
			// the inner loop, so the last line reduces everything to "any product checked anywhere".
			// For example, with shop A checked at index 0 and shop B unchecked, checkedShops is 1
			// and isHasCheck is true.
			int checkedShops = 0;

			isHasCheck = true;

			// 判断是否有选中商品
			for (int i = 0; i < TabShoppingCarFragment.shoppingcars.size(); i++) {
				for (int j = 0; j < TabShoppingCarFragment.shoppingcars.get(i).getProducts().size(); j++) {
					if (TabShoppingCarFragment.shoppingcars.get(i).getProducts().get(j).isChecked()) {
						isHasCheck = true;
						checkedShops++;
						break;
					} else {
						isHasCheck = false;
					}
				}
			}

			isHasCheck = checkedShops > 0;

			// The shop checkbox mirrors the stored flag, which the product adapters and BtnClick
			// keep updated.
			myholder.check.setChecked(oneCars.get(position).isChecked());
		}

		// A fresh product adapter is built on every bind, so a redraw of this list also rebuilds
		// every nested product list.
		ShoppingProductOneAdapter adapter = new ShoppingProductOneAdapter(context, oneCars.get(position).getProducts(),
				mark, tvPrice, myholder, isHasCheck);
		myholder.lvProduct.setAdapter(adapter);

		// Both listeners get the row position and holder; onClick acts only on the merchant
		// checkbox id.
		myholder.rlRedInfo.setOnClickListener(new BtnClick(position, myholder));
		myholder.check.setOnClickListener(new BtnClick(position, myholder));

		DecimalFormat df = new DecimalFormat("0.00");
		// Every bind rewrites the shared total view from AllPrice, so any redraw also refreshes
		// the shown total.
		tvPrice.setText("￥" + df.format(TabShoppingCarFragment.AllPrice));

		return convertView;
	}

	/**
	 * Holds the row position captured at bind time; it indexes oneCars when clicked.
	 */
	class BtnClick implements View.OnClickListener {
		private int position;
		private MyHolder myHolder;

		public BtnClick(int position, MyHolder myHolder) {
			this.position = position;
			this.myHolder = myHolder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shoppingcar_cb_merchant:
				List<ShoppingProduct> products = oneCars.get(position).getProducts();
				// Unchecking subtracts price times count only for products that were checked, then
				// clears them all. For example, products 2×3 and 5×1, both checked, drop AllPrice
				// by 11.
				if (oneCars.get(position).isChecked()) {
					Log.e("setChecked", oneCars.get(position).isChecked() + "");
					oneCars.get(position).setChecked(false);
					for (int i = 0; i < products.size(); i++) {

						Log.e("products", products.toString());
						if (oneCars.get(position).getProducts().get(i).isChecked()) {
							TabShoppingCarFragment.AllPrice = TabShoppingCarFragment.AllPrice - products.get(i).getPrice() * products.get(i).getNum();// 所有的总价
						}
						oneCars.get(position).getProducts().get(i).setChecked(false);
					}

				} else {
					Log.e("setChecked", oneCars.get(position).isChecked() + "");
					// Checking adds price times count only for products not yet checked. For
					// example, with 2×3 already checked and 5×1 unchecked, AllPrice rises by 5.
					oneCars.get(position).setChecked(true);
					for (int i = 0; i < products.size(); i++) {
						if (!oneCars.get(position).getProducts().get(i).isChecked()) {
							TabShoppingCarFragment.AllPrice = TabShoppingCarFragment.AllPrice + products.get(i).getPrice() * products.get(i).getNum();// 所有的总价
							Log.e("AllPrice", TabShoppingCarFragment.AllPrice + "");
						}
						oneCars.get(position).getProducts().get(i).setChecked(true);
					}
				}

				DecimalFormat df = new DecimalFormat("0.00");
				tvPrice.setText("￥" + df.format(TabShoppingCarFragment.AllPrice));
				// Redrawing rebuilds the nested product lists so their checkboxes show the new
				// state.
				notifyDataSetChanged();
				// Message 2 has no payload.
				TabShoppingCarFragment.myHandler.sendEmptyMessage(2);
				break;
			}

		}

	}

	/**
	 * The checkbox is public so code outside this class that holds the row's holder can read or
	 * set the shop checkbox.
	 */
	class MyHolder {
		public CheckBox check;
		private TextView tv_merchentName, tvAllPrice, tvXiaoji, tvRedNum, tvActivity, tvOrderMoney;
		private ScrollDisabledListView lvProduct;
		private LinearLayout lyOrderDetails;
		private RelativeLayout rlRedInfo;
	}

	// 用于刷新的Handler
	class MyHandler extends Handler {

		/**
		 * Every message sent to this handler, whatever its what value, ends in a redraw of the
		 * shop list after normal dispatch.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			notifyDataSetChanged();
		}

	}

}
