/*
 * Shows the cart entries passed in as "listobj" with their total "price", loads the user's address
 * list to preselect a default address, and submits the order. getData(false) runs from initview
 * and fills addresssList and address. getData(true) runs from the submit button, but only once an
 * address is set; it builds a nested cart/commitOrder request from listObj and, on a non-null
 * reply list, opens OrderOkActivity. Tapping the address area starts OrderAddressActivity with
 * request code 0, and its result replaces address. A request code 1 result applies a redNum amount
 * to one cart entry and adjusts the shown total.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.ShoppingCarAdapter;
import com.zj.foot_city.fragment.TabShoppingCarFragment;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.AddressInfo;
import com.zj.foot_city.obj.ShoppingCar;
import com.zj.foot_city.obj.ShoppingProduct;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.Constant;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailsActivity extends Activity {
	private ArrayList<ShoppingCar> listObj;
	/**
	 * Total shown in tvHeji. It starts from the "price" extra and is adjusted by each request code
	 * 1 result.
	 */
	private double price;
	private ShoppingCarAdapter adapter;
	private ArrayList<ShoppingCar> shoppingcars ;
	private AddressInfo address;
	private ArrayList<AddressInfo> addresssList;
	
	private RelativeLayout lyAddress;
	private TextView tvHeji,tvUserName;
	private ListView lvData;
	private SharedPreferences share;
	
	private String redNum=null;
	private int flag=0,redId;
	/**
	 * Command string of the most recent request, for either the address list or the order
	 * submission.
	 */
	private String par;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		initview();	
		initData();
	}
	private void initview() {
		share=getSharedPreferences("login", MODE_PRIVATE);
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		RelativeLayout rlUserInfo = (RelativeLayout) findViewById(R.id.order_details_rl_addressinfo);
		tvUserName = (TextView) findViewById(R.id.order_details_tv_username);
		tvHeji = (TextView) findViewById(R.id.order_details_tv_allMoney);
		Button btnSubmit = (Button) findViewById(R.id.order_details_btn_submitorder);
		lvData = (ListView) findViewById(R.id.order_details_lvdata);
		lyAddress = (RelativeLayout) findViewById(R.id.order_details_rl_addressinfo);
		
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.order_details));
		
		btnBlank.setOnClickListener(new btnClick());
		
		btnSubmit.setOnClickListener(new btnClick());
		rlUserInfo.setOnClickListener(new btnClick());
		lyAddress.setOnClickListener(new btnClick());
		
		getData(false);
	}
	
	private void address() {
		AddressInfo add=new AddressInfo(0,"张三","13000000000","上海市，示例区，示例路1号",1);
		AddressInfo add2=new AddressInfo(1,"张三2","13000000000","上海市，示例区，示例路1号",0);
		AddressInfo add3=new AddressInfo(2,"张三3","13000000000","上海市，示例区，示例路1号",0);
		addresssList=new ArrayList<AddressInfo>();
		addresssList.add(add);
		addresssList.add(add2);
		addresssList.add(add2);
		address=add;
	}
	class btnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				Intent intent=new Intent(OrderDetailsActivity.this,
						TabShoppingCarFragment.class);
				// Closes the screen with RESULT_CANCELED, so the caller can tell the order was not
				// submitted.
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.order_details_btn_submitorder:
				// Submission sends address.getId() as "aid", so the tap is ignored until an
				// address has been loaded or picked.
				if (address != null) {
					getData(true);
				}
				break;
			case R.id.order_details_rl_addressinfo:
				Intent intentAddress = new Intent(OrderDetailsActivity.this,
						OrderAddressActivity.class);
				intentAddress.putParcelableArrayListExtra("addresssList", addresssList);
				// Request code 0 is handled in onActivityResult and replaces address with the
				// picked one.
				OrderDetailsActivity.this.startActivityForResult(intentAddress, 0);
				break;
			}
		}
		
	}
	private void getData(final boolean isSubmit){
		if(Util.isConnectionInterNet(getApplicationContext())){
			DialogUtil.showLoadDialog(this, R.string.dialog_str);
			
			if(isSubmit){
				Map<String, Object> params = new HashMap<String, Object>(); 
				int listLength;
				// When "isHasOne" is true, the last entry is not sent as a shop. Its first product
				// id goes out as "ogid", and the loop skips that entry. For example, with 3
				// entries, ogid comes from entry 2, and shops are built from entries 0 and 1.
				// Otherwise ogid is 0 and every entry is sent.
				if(getIntent().getBooleanExtra("isHasOne", false)){
					params.put("ogid", ((ShoppingProduct) listObj.get(listObj.size()-1).getProducts().get(0)).getId());
					listLength = listObj.size() - 1;
				}else{
					params.put("ogid", 0);
					listLength = listObj.size();
				}
				List<Map<String, Object>> carParamsList = new ArrayList<Map<String,Object>>();
				for (int i = 0; i < listLength; i++) {
					Map<String, Object> carParams = new HashMap<String, Object>();
					carParams.put("shopId", listObj.get(i).getId());
					carParams.put("shopName", listObj.get(i).getMerchant_name());
					// sfMoney is the entry's total minus its redNum, and gfMoney is the redNum
					// itself. For example, a total of 50 with redNum 5 gives sfMoney 45 and
					// gfMoney 5.
					carParams.put("sfMoney", listObj.get(i).getAllPrice()-listObj.get(i).getRedNum());
					carParams.put("gfMoney", listObj.get(i).getRedNum());
					carParams.put("giftId", listObj.get(i).getRedId());
					carParams.put("flag", listObj.get(i).getRedFlag());
					
					List<Map<String, Object>> goodparamsList = new ArrayList<Map<String,Object>>();
					for (int j = 0; j < listObj.get(i).getProducts().size(); j++) {
						Map<String, Object> goodparams = new HashMap<String, Object>();
						goodparams.put("gid", ((ShoppingProduct) listObj.get(i).getProducts().get(j)).getId());
						goodparams.put("count", ((ShoppingProduct) listObj.get(i).getProducts().get(j)).getNum());
						goodparamsList.add(goodparams);
					}
					// Each shop's goods are serialized to a JSON string here, and the whole shops
					// list is serialized the same way below. That is why the built command string
					// is edited afterwards.
					carParams.put("goodList", UrlMake.UrlMakeListToJson(goodparamsList));
					carParamsList.add(carParams);
				}
				params.put("shops", UrlMake.UrlMakeListToJson(carParamsList));
				// userId is read from the "login" preferences; it is an empty string when none is
				// stored.
				params.put("userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
				params.put("aid", address.getId());
				UrlObj url = new UrlObj("cart", "commitOrder", params);
				par = UrlMake.UrlMake(url);
				// unquote the nested JSON arrays so they are sent as arrays, not strings
				par=par.replace("\\", "");
				par=par.replace("\"[", "[");
				par=par.replace("]\"", "]");
			}else{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", share.getString("userId", ""));
				UrlObj url = new UrlObj("user", "getAddressList", params);
				par = UrlMake.UrlMake(url);
			}
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			Log.e("urlP",urlP.toString());
			HttpClientUtil httpUtil = new HttpClientUtil(this,urlP,new CallBackJsonHandler() {
				@Override
				public void handler(String json) {
					// The dialog closes on every reply. An empty or null reply ends here with
					// nothing else done.
					DialogUtil.dismissProgressDialog();
					if(json!=null&&!"".equals(json)){
						Log.i("test_i","订单完成  ：  "+json);
						AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json, new CallBackResultHandler() {
							@Override
							public void returnResult(String message) {
								Util.toastUtil(OrderDetailsActivity.this, message);
							}
							@Override
							public void returnObject(Object obj) {}
							@Override
							public void returnMap(HashMap<String, String> map) {}
							@Override
							public void returnList(List<Object> list) {
								List<ShoppingCar> cars = new ArrayList<ShoppingCar>();
								// The same callback serves both requests; the final isSubmit
								// captured from getData picks the branch.
								if(isSubmit){
									if(list!=null){
										for (Object object : list) {
											cars.add((ShoppingCar) object);
										}
										Intent intentsub = new Intent(
												OrderDetailsActivity.this, OrderOkActivity.class);
										// The returned carts are passed as a Serializable
										// "listobj" extra. A null list opens no screen.
										intentsub.putExtra("listobj", (Serializable) cars);
										OrderDetailsActivity.this
												.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
										OrderDetailsActivity.this.startActivity(intentsub);
									}
								}else{
									// Rebuilds addresssList. address becomes the last entry
									// flagged as default; if none is flagged, address keeps its
									// previous value.
									addresssList = new ArrayList<AddressInfo>();
									for (Object obj : list) {
										AddressInfo addr = (AddressInfo) obj;
										addresssList.add(addr);
										if (addr.getIsDefaultAddress() == 1) {
											address = addr;
										}
									}
								
									tvUserName.setText(address!=null?address.getName():"");
								
								}
							}
						});
						// The parser chosen here decides which kind of list reaches returnList.
						if(isSubmit){
							analyzeJson.AnalyzeOrderSubmitListJson();
						}else{
							analyzeJson.AnalyzeAddressListJson();
						}
					}
				}
			});
			httpUtil.HttpClient();
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no intent data is ignored for both request codes.
		if(data!=null){
		switch (requestCode) {
			case 0:
				address = data.getParcelableExtra("address");
				tvUserName.setText(address==null?"":address.getName());
			break;
			case 1:
				redNum=data.getStringExtra("rednum");
				flag=data.getIntExtra("flag", 0);
				redId=data.getIntExtra("redId", 0);
				int position=data.getIntExtra("position", 0);
				// Adds back the entry's previous redNum before subtracting the new one, so
				// choosing again for the same entry replaces the amount instead of stacking it.
				// For example, with price 100, an old redNum of 5 and a new one of 8: 100 + 5 - 8
				// = 97.
				price+=listObj.get(position).getRedNum();
				listObj.get(position).setRedNum(Double.valueOf(redNum));
				listObj.get(position).setRedId(redId);
				listObj.get(position).setRedFlag(flag);
				adapter.setData(listObj);
				adapter.notifyDataSetChanged();
				price-=Double.parseDouble(redNum);
				// Only the displayed total is clamped at zero; the entry keeps the full redNum
				// that was set above.
				if(price<=0D){
					price=0D;	
				}
				// Formats with two decimals, so 97.5 shows as ￥97.50.
				tvHeji.setText("￥"+new DecimalFormat("0.00").format(price));
			break;
		}
		}
		
	}
	
	

	private void initData() {
		// listObj must be present in the intent, because submission and request code 1 results
		// both index into it.
		listObj = (ArrayList<ShoppingCar>) getIntent().getSerializableExtra("listobj");
		price=getIntent().getDoubleExtra("price", 0);
		adapter = new ShoppingCarAdapter(this, listObj,Constant.ORDERANDSHOPPING_ORDERDETAILS,null);
		lvData.setAdapter(adapter);
		tvHeji.setText("￥"+new DecimalFormat("0.00").format(price));

	}

	
}
