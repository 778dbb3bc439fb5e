/*
 * Shows a confirmed order taken from one of two intent extras: a list of cart entries under
 * "listobj", or a single order under "Myorder". Either source becomes a list of ShoppingCar items,
 * shown through ShoppingCarAdapter in the ORDERANDSHOPPING_ORDEROK mode. onCreate binds the views
 * before reading the extras, because initData writes into them. The right title-bar button returns
 * to MainActivity with type "order_ok".
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.ShoppingCarAdapter;
import com.zj.foot_city.obj.MyOrderInfo;
import com.zj.foot_city.obj.ShoppingCar;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderOkActivity extends Activity {
	private TextView tvUserName;
	private TextView tvTel;
	private TextView tvAddress;
	private RelativeLayout lyAddress;
	private ShoppingCarAdapter adapter;
	private ArrayList<ShoppingCar> listObj;
	private ArrayList<ShoppingCar> shoppingcars;
	private ListView lvData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_ok);
		initview();
		initData();
	}
	private void initview() {
		Button btnRight=(Button)findViewById(R.id.btn_right);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
		tvUserName=(TextView)findViewById(R.id.order_ok_tv_username);
		tvTel=(TextView)findViewById(R.id.order_ok_tv_userTel);
		tvAddress=(TextView)findViewById(R.id.order_ok_tv_useraddress);
		lvData=(ListView)findViewById(R.id.order_details_lvdata);
		btnRight.setText(getResources().getString(R.string.ok));
		tvTitle.setText(getResources().getString(R.string.order));
		btnRight.setOnClickListener(new btnClick());
	}
	private void initData() {
		// Both extras are read. When both are present, the order block runs last and its adapter
		// replaces the one built from the cart list.
		listObj = (ArrayList<ShoppingCar>)getIntent().getSerializableExtra("listobj");
		ArrayList<ShoppingCar> car=new ArrayList<>();
		MyOrderInfo order=(MyOrderInfo) getIntent().getSerializableExtra("Myorder");
		if (listObj!=null) {
			// Name, address and phone are taken from the first cart entry only.
			tvUserName.setText(listObj.get(0).getUserName());
			tvAddress.setText(listObj.get(0).getUserAddress());
			tvTel.setText(listObj.get(0).getTel());
			for (ShoppingCar shoppingCar : listObj) {
				// Each entry's total is raised by its red number before display. For example,
				// allPrice 30.0 with redNum 5 is shown as 35.0.
				shoppingCar.setAllPrice(shoppingCar.getAllPrice()+shoppingCar.getRedNum());
				car.add(shoppingCar);
			}
		    adapter = new ShoppingCarAdapter(this, car, Constant.ORDERANDSHOPPING_ORDEROK,null);
			lvData.setAdapter(adapter);
		}
		if (order!=null) {
			// The order is wrapped as one ShoppingCar, with its total passed as both price
			// arguments. Its products are attached so the adapter can list them under that single
			// entry.
			ShoppingCar s =new ShoppingCar(0, order.getShopName(), order.getAllPrice(), order.getAllPrice(), 0.0, order.getOrderCode(), order.getOrderTime(), "name", "address", "tel");
			s.setProducts(order.getProducts());
			listObj = new ArrayList<>();
			listObj.add(s);
		    adapter = new ShoppingCarAdapter(this, listObj, Constant.ORDERANDSHOPPING_ORDEROK,null);
			lvData.setAdapter(adapter);
		}

	}
	class btnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){  
	        //确认订单 
	        case R.id.btn_right:  
	         // The map is handed to ScreenManager and reaches MainActivity as the "type" value
	         // "order_ok".
	         HashMap<String, String> map = new HashMap<>();
				 map.put("type", "order_ok");
				 ScreenManager.getInstance().jumpHasValueActivity(OrderOkActivity.this, MainActivity.class, map);
	        break;  
	        }
		
		}
		
	}

}
