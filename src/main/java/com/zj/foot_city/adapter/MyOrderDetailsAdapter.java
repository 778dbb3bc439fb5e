/*
 * Renders one row per ShoppingCar (one merchant's group of products), with the products shown in a
 * nested list driven by ShoppingProductAdapter. The mark string picks one of three layouts: order
 * details (money, red-envelope amount, activity text and a clickable red-envelope row), shopping
 * cart (merchant checkbox, subtotal, and a grand total written into the passed-in TextView), or
 * confirmed order (order code and time). Clicking a merchant checkbox checks or unchecks all of
 * that merchant's products, adjusts the static TabShoppingCarFragment.AllPrice running total, and
 * redraws the list. A static handler refreshes the adapter that created it whenever a message is
 * dispatched to it.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * 订单下购物车商品列表适配器
 */
public class MyOrderDetailsAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Holds the caller's list by reference, so edits made to the same list appear after
     * notifyDataSetChanged.
     */
    public List<ShoppingCar> cars;
    private LayoutInflater inflater;
    /**
     * Compared against three Constant values in getView. Any other value sets only the merchant
     * name and the product list, so visibility is left as inflated or as the recycled row had it.
     */
    private String mark;
    private DecimalFormat df;

    /**
     * Static and reassigned in every constructor, so it always belongs to the adapter built most
     * recently. Each message dispatched to it ends in notifyDataSetChanged on that adapter.
     */
    public static MyHandler handler;
    TextView etAllPrice;
    /**
     * Seeded from the total TextView's text at construction.
     */
    double allPrice = 0;

    public MyOrderDetailsAdapter(Activity context, List<ShoppingCar> datas, String mark, TextView etAllPrice) {
        this.context = context;
        this.cars = datas;
        this.mark = mark;
        df = new DecimalFormat("0.00");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new MyHandler();
        if (etAllPrice != null) {
            this.etAllPrice = etAllPrice;
            // Empty text becomes 0.0. Any other text must parse as a double, so "12.5" gives 12.5;
            // otherwise Double.valueOf throws NumberFormatException.
            allPrice = Double.valueOf("".equals(etAllPrice.getText().toString()) ? "0.0" : etAllPrice.getText()
                    .toString());
        }

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView never runs.
        return cars != null ? cars.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns a boxed 0 instead of a ShoppingCar.
        return cars != null ? cars.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1.定义一个需要返回的View
        // 2.判断convertView是否为空，如果为空，通过加载布局文件的形式获取一个新View，如果不为空，通过缓存获取View
        MyHolder myHolder;
        // Child views are looked up once per newly inflated row and cached in the tag. Recycled
        // rows reuse that holder, so every branch below must reset any state it relies on.
        if (convertView == null) {
            myHolder = new MyHolder();
            convertView = inflater.inflate(R.layout.shoppingcar_merchant_item, null);
            myHolder.check = (CheckBox) convertView.findViewById(R.id.shoppingcar_cb_merchant);
            myHolder.tv_merchentName = (TextView) convertView.findViewById(R.id.shoppingcar_tv_merchantname);
            myHolder.tvAllPrice = (TextView) convertView.findViewById(R.id.shoppingcar_merchant_tv_price);
            myHolder.lvProduct = (ScrollDisabledListView) convertView.findViewById(R.id.shoppingcar_lv_product);
            myHolder.tvXiaoji = (TextView) convertView.findViewById(R.id.shoppingcar_merchant_tv_xiaoji);
            myHolder.tvRedNum = (TextView) convertView.findViewById(R.id.order_details_item_tv_rednum);
            myHolder.tvActivity = (TextView) convertView.findViewById(R.id.order_details_item_meractivity);
            myHolder.tvOrderMoney = (TextView) convertView.findViewById(R.id.order_details_item_tv_money);
            myHolder.tvDetailsXiaoji = (TextView) convertView.findViewById(R.id.order_details_item_tvDetailsXiaoji);
            myHolder.lyOrderDetails = (LinearLayout) convertView.findViewById(R.id.order_details_ly);
            myHolder.rlRedInfo = (RelativeLayout) convertView.findViewById(R.id.order_detailsitem_rl_redinfo);
            myHolder.ivRight = (ImageView) convertView.findViewById(R.id.right_ic);
            myHolder.tvOrderCode = (TextView) convertView.findViewById(R.id.order_tv_code);
            myHolder.tvOrderTime = (TextView) convertView.findViewById(R.id.order_tv_time);
            myHolder.lyOrder_ok = (LinearLayout) convertView.findViewById(R.id.order_ly_orderCodeAndTime);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        myHolder.tv_merchentName.setText(cars.get(position).getMerchant_name());

        // Order-details mode hides the cart controls and shows the money, red-envelope and
        // activity block.
        if (Constant.ORDERANDSHOPPING_ORDERDETAILS.equals(mark)) {
            myHolder.check.setVisibility(View.GONE);
            myHolder.tvXiaoji.setVisibility(View.GONE);
            myHolder.tvAllPrice.setVisibility(View.GONE);
            myHolder.lyOrder_ok.setVisibility(View.GONE);
            myHolder.lyOrderDetails.setVisibility(View.VISIBLE);

            // "0.00" always gives two decimals, so 12.5 becomes "￥12.50".
            myHolder.tvOrderMoney.setText("￥" + df.format(cars.get(position).getAllPrice()));
            myHolder.tvRedNum.setText("￥" + df.format(cars.get(position).getRedNum()));
            myHolder.tvActivity.setText(cars.get(position).getMerActivity());

            // A new listener is made on every bind so it captures the row's current position, not
            // the one from the view's earlier use.
            myHolder.rlRedInfo.setOnClickListener(new BtnClick(position));
        } else if (Constant.ORDERANDSHOPPING_SHOPPINGCAR.equals(mark)) {
            // 显示购物车状态的数据
            myHolder.check.setVisibility(View.VISIBLE);
            myHolder.tvXiaoji.setVisibility(View.VISIBLE);
            myHolder.tvAllPrice.setVisibility(View.VISIBLE);
            myHolder.lyOrderDetails.setVisibility(View.GONE);

            // The checkbox mirrors the merchant's own flag, which BtnClick flips.
            myHolder.check.setChecked(cars.get(position).isChecked());

            myHolder.tvAllPrice.setText("￥" + df.format(cars.get(position).getAllPrice()));

            // Clicks are handled by BtnClick, which sorts them by view id.
            myHolder.check.setOnClickListener(new BtnClick(position));
            
            //总价TextView
            double price = 0.00;
            
            // The grand total is recomputed on every row bind by scanning all merchants' checked
            // products and summing price × num. For example, checked items 3.50×2 and 1.00×1 give
            // 8.00. Every car's getProducts() must be non-null here, and etAllPrice must have been
            // passed in for this mode.
            for (int i = 0; i < cars.size(); i++) {
                for (int j = 0; j < cars.get(i).getProducts().size(); j++) {
                    if (cars.get(i).getProducts().get(j).isChecked()) {
                        price += cars.get(i).getProducts().get(j).getPrice() * cars.get(i).getProducts().get(j).getNum();
                    }
                }
            }
            
            // Overwrites the total view with the freshly summed value, independent of
            // TabShoppingCarFragment.AllPrice.
            etAllPrice.setText("￥" + df.format(price));
        } else if (Constant.ORDERANDSHOPPING_ORDEROK.equals(mark)) {
            // In confirmed-order mode lyOrder_ok is first set to GONE and then to VISIBLE below,
            // so it ends up visible. The details block is shown without its subtotal label or
            // arrow.
            myHolder.check.setVisibility(View.GONE);
            myHolder.tvXiaoji.setVisibility(View.GONE);
            myHolder.tvAllPrice.setVisibility(View.GONE);
            myHolder.lyOrder_ok.setVisibility(View.GONE);
            myHolder.ivRight.setVisibility(View.GONE);
            myHolder.lyOrderDetails.setVisibility(View.VISIBLE);
            myHolder.tvDetailsXiaoji.setVisibility(View.GONE);
            myHolder.lyOrder_ok.setVisibility(View.VISIBLE);
            // The activity line shows a fixed string resource here instead of the merchant's
            // activity text.
            myHolder.tvActivity.setText(context.getResources().getString(R.string.order_ok_money));
            myHolder.tvAllPrice.setText("￥" + df.format(cars.get(position).getAllPrice()));
            myHolder.tvOrderCode.setText(cars.get(position).getOrderCode());
            myHolder.tvOrderTime.setText(cars.get(position).getOrderTime());

        }
        
        // A new nested adapter is built on every bind, getting the same mode and total view, so
        // product rows follow the same layout choice.
        ShoppingProductAdapter adapter = new ShoppingProductAdapter(context, cars.get(position).getProducts(), mark, etAllPrice, null);
        myHolder.lvProduct.setAdapter(adapter);
        // 3.返回View
        return convertView;

    }

    /**
     * A single listener type serves both the merchant checkbox and the red-envelope row; onClick
     * tells them apart by view id.
     */
    class BtnClick implements View.OnClickListener {
        private int position;

        public BtnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.shoppingcar_cb_merchant:
                // This may be null; both loops below guard against that.
                List<ShoppingProduct> products = cars.get(position).getProducts();
                // 选中点击事件
                if (cars.get(position).isChecked()) {
                    // 取消选中当前店铺下的全部商品
                    cars.get(position).setChecked(false);
                    // Unchecking subtracts price × num for every product of this merchant and
                    // clears each product's flag.
                    if (products != null) {
                        for (int i = 0; i < products.size(); i++) {
                            cars.get(position).getProducts().get(i).setChecked(false);
                            TabShoppingCarFragment.AllPrice -= cars.get(position).getProducts().get(i).getPrice()
                                    * cars.get(position).getProducts().get(i).getNum();
                        }
                    }
                } else {
                    // 当前店铺下的全部商品全部选中
                    cars.get(position).setChecked(true);
                    if (products != null) {
                        for (int i = 0; i < products.size(); i++) {
                            // Checking adds only the products not already checked, so none is
                            // counted twice. For example, items 2.00×3 (unchecked) and 5.00×1
                            // (checked) add 6.00 to AllPrice.
                            if (!cars.get(position).getProducts().get(i).isChecked()) {
                                TabShoppingCarFragment.AllPrice += cars.get(position).getProducts().get(i).getPrice()
                                        * cars.get(position).getProducts().get(i).getNum();
                            }
                            cars.get(position).getProducts().get(i).setChecked(true);

                        }
                    }
                }
                // 更改店铺的全选状态，以及下面所有的商品
                notifyDataSetChanged();
                // The red-envelope case is last and ends the switch, so no break is needed there.
                break;
            // Opens RedenvelopesMakeActivity with the merchant id as "shopId" and request code 1,
            // so the result returns to the hosting Activity's onActivityResult.
            case R.id.order_detailsitem_rl_redinfo:
                Intent intent = new Intent(context, RedenvelopesMakeActivity.class);
                intent.putExtra("shopId", cars.get(position).getId());
                context.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class MyHolder {
        private CheckBox check;
        private TextView tv_merchentName, tvAllPrice, tvXiaoji, tvRedNum, tvActivity, tvOrderMoney, tvDetailsXiaoji,
                tvOrderCode, tvOrderTime;
        private ScrollDisabledListView lvProduct;
        private LinearLayout lyOrderDetails, lyOrder_ok;
        private RelativeLayout rlRedInfo;
        private ImageView ivRight;
    }

    class MyHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            notifyDataSetChanged();
        }

    }
}
