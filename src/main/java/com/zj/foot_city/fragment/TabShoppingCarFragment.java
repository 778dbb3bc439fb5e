/*
 * Runs the shopping-cart tab, which shows two lists of carts: merchant carts in shoppingcars and a
 * separate oneCars list, each with its own adapter. onCreateView builds the handler, the views and
 * fresh static lists, so adapters, the handler and the click listeners all share the same lists,
 * the AllPrice total and the isEdit flag. The header button toggles edit mode. The bottom button
 * either deletes the checked products through HttpClient(true) or copies the checked products into
 * new carts and starts OrderDetailsActivity. When that activity returns, onActivityResult clears
 * every check and sends message 0 so the handler resets the UI.
 */
package com.zj.foot_city.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.activity.MainActivity;
import com.zj.foot_city.activity.OrderDetailsActivity;
import com.zj.foot_city.adapter.ShoppingCarAdapter;
import com.zj.foot_city.adapter.ShoppingCarOneAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.OneProduct;
import com.zj.foot_city.obj.ShoppingCar;
import com.zj.foot_city.obj.ShoppingProduct;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.ui.ScrollDisabledListView;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.Constant;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabShoppingCarFragment extends Fragment {
	private View v;
	private ScrollDisabledListView lv_shopping;
	private ScrollDisabledListView lv_oneShopping;
	/**
	 * Static lists are replaced each time onCreateView runs, so the adapters, the handler and the
	 * listeners must all read them through these fields rather than keep older references.
	 */
	public static List<ShoppingCar> shoppingcars;
	public static List<ShoppingCar> oneCars;
	public static ShoppingCarAdapter adapter;
	public static ShoppingCarOneAdapter oneAdpter;
	private List<OneProduct> onePros;
	private Button btnRight;
	private Button btnJiesuan;
	private TextView tvMoney;
	/**
	 * Running total shown in tvMoney. The select-all listener overwrites it, checkout rebuilds it
	 * from the checked products, and edit toggles and message 0 reset it to zero.
	 */
	public static double AllPrice = 0;
	private RelativeLayout rlButtom;
	/**
	 * True while the bottom button means delete rather than checkout. It also decides which branch
	 * of the bottom-button handler runs.
	 */
	public static boolean isEdit = false;
	private HashMap<String, Object> ShopParams;
	/**
	 * Recreated in onCreateView and only ever cleared in this class.
	 */
	public static HashMap<ShoppingCar, List<ShoppingProduct>> check;
	public static Handler myHandler;
	/**
	 * Set during checkout when only oneCars products are checked, so the empty-selection toast can
	 * pick its message. The select-all listener also sets it; it is reset to false after that
	 * toast is shown.
	 */
	public  boolean isOneyuan = false;
	/**
	 * Must be true for a checkout that mixes oneCars products with merchant carts. The checkout
	 * compares shop ids to set it, and the select-all listener sets it whenever oneCars is
	 * non-empty. Both checkout outcomes reset it to false.
	 */
	public boolean isOneShopId =false;
	private SharedPreferences share;
	private CheckBox cbAllSel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_navigation_shoppingcar, container, false);
		share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		// initHandler runs before initview, but the handler cases touch the views and lists, so no
		// message may be sent before onCreateView returns.
		check = new HashMap<ShoppingCar, List<ShoppingProduct>>();
		initHandler();
		initview();

		oneCars = new ArrayList<ShoppingCar>();
		// The adapters receive tvMoney so they can write the total themselves when single items
		// are toggled.
		oneAdpter = new ShoppingCarOneAdapter(getActivity(), oneCars,
				Constant.ORDERANDSHOPPING_SHOPPINGCAR, tvMoney);
		lv_oneShopping.setAdapter(oneAdpter);

		shoppingcars = new ArrayList<ShoppingCar>();
		adapter = new ShoppingCarAdapter(getActivity(), shoppingcars,
				Constant.ORDERANDSHOPPING_SHOPPINGCAR, tvMoney);
		lv_shopping.setAdapter(adapter);
		return v;
	}

	private void initHandler() {
		myHandler = new Handler(){

				@Override
				public void dispatchMessage(Message msg) {
					// Message 0 resets all selection and edit state. Message 1 only refreshes the
					// oneCars list. Message 2 brings the select-all box in line with the per-cart
					// checks.
					switch (msg.what) {
									
										
										case 0:
											  check.clear();
											  oneAdpter.notifyDataSetChanged();
											  adapter.notifyDataSetChanged();
											  AllPrice=0.0;
											  tvMoney.setText("￥0.00");
											  isEdit = false;
											  cbAllSel.setChecked(false);
											  btnRight.setText("编辑");
											  btnJiesuan.setText("结算");
											  // The select-all box is disabled when there are no
											  // merchant carts, even if oneCars still has entries.
											  if(!isEdit&&shoppingcars.size()==0){
											  	 cbAllSel.setEnabled(false);
											  	 cbAllSel.setClickable(false);
											  	 cbAllSel.setFocusable(false);
											  }else{
											     cbAllSel.setEnabled(true);
											     cbAllSel.setClickable(true);
											     cbAllSel.setFocusable(true);
											  }
											  // The bottom bar with the total and the buttons is
											  // hidden only when both lists are empty.
											  if(shoppingcars.size()==0&&oneCars.size()==0){
											  rlButtom.setVisibility(View.GONE);
											  }else{
											  rlButtom.setVisibility(View.VISIBLE);
											  }
											   


												break;
										case 1:
											if (oneCars!=null) {
												oneAdpter.notifyDataSetChanged();
											}
										
										break;
										case 2:
											// Any unchecked merchant cart clears select-all and
											// returns early. Otherwise only the first oneCars
											// entry decides the result. Example: two checked carts
											// and an unchecked oneCars.get(0) leaves the box
											// unchecked; two checked carts and an empty oneCars
											// leaves it checked.
											for (int i = 0; i < shoppingcars.size(); i++) {
												if(!shoppingcars.get(i).isChecked()){
													cbAllSel.setChecked(false);
													return;
												}
										
										}
										if(oneCars.size()>0){
											if (oneCars.get(0).isChecked()) {
												cbAllSel.setChecked(true);
											}}
										  if(oneCars.size()>0){
											if (!oneCars.get(0).isChecked()) {
												cbAllSel.setChecked(false);
												return;
										}}
										if (oneCars.size()==0) {
												cbAllSel.setChecked(true);
											}
										
											break;
					}
			
				}
		};

	}

	private void initview() {
		Button btnBlank = (Button) v.findViewById(R.id.btn_Left); // 空白
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_title); // 标题
		btnRight = (Button) v.findViewById(R.id.btn_right); // 编辑
		btnJiesuan = (Button) v.findViewById(R.id.shopping_btn_jiesuan);
		lv_shopping = (ScrollDisabledListView) v
				.findViewById(R.id.shopping_lv_data);
		lv_oneShopping = (ScrollDisabledListView) v.findViewById(R.id.shopping_onelv_data);
		cbAllSel = (CheckBox) v.findViewById(R.id.shopping_cb_allChecked);
		tvMoney = (TextView) v.findViewById(R.id.shopping_tv_carmoney);
		tvTitle.setText(getResources().getString(R.string.shopping_car));

		rlButtom = (RelativeLayout) v.findViewById(R.id.shopping_bottom_view);

		// 隐藏空白按钮
		btnBlank.setVisibility(View.GONE);
		btnRight.setText(getResources().getString(R.string.shopping_edit));
		btnRight.setOnClickListener(new BtnClick());
		btnJiesuan.setOnClickListener(new BtnClick());
		cbAllSel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { // 操作全选按钮实现选择和取消
				// The new total is built from zero instead of adjusted from AllPrice. When the box
				// is unchecked, money ends negative or zero, but it is then assigned to AllPrice
				// as is.
				double money = 0;
				if (shoppingcars.size()>0) {
					isOneyuan = true;
				}
				if (oneCars.size()>0) {
					isOneShopId = true;
				}
	
				for (int i = 0; i < shoppingcars.size(); i++) {

					List<ShoppingProduct> pros = shoppingcars.get(i)
							.getProducts();
					if (pros != null) {
						// Each cart's getAllPrice() is added once per product in that cart.
						// Example: a cart with allPrice 10.0 and two products adds 20.0.
						for (int j = 0; j < pros.size(); j++) {
							shoppingcars.get(i).getProducts().get(j)
									.setChecked(cbAllSel.isChecked());
							if (cbAllSel.isChecked()) {
								money += shoppingcars.get(i).getAllPrice();
							} else {
								money -= shoppingcars.get(i).getAllPrice();
							}
						}
					}

					shoppingcars.get(i).setChecked(cbAllSel.isChecked());
				}
				for (int i = 0; i < oneCars.size(); i++) {

					List<ShoppingProduct> onePros =oneCars.get(i)
					.getProducts();
					if (onePros != null) {
						for (int j = 0; j < onePros.size(); j++) {
							oneCars.get(i).getProducts().get(j)
									.setChecked(cbAllSel.isChecked());
							if (cbAllSel.isChecked()) {
								money += oneCars.get(i).getAllPrice();
							} else {
								money -= oneCars.get(i).getAllPrice();
							}
						}
					}
					oneCars.get(i).setChecked(cbAllSel.isChecked());
				}
				// When select-all turns on and oneCars is non-empty, a flat 1 is added on top of
				// the summed cart prices.
				if (cbAllSel.isChecked()&&oneCars.size()>0) {
					money +=1;
				}
				
				AllPrice = money;
				tvMoney.setText("￥"
						+ new DecimalFormat("0.00").format(AllPrice));
				adapter.notifyDataSetChanged();
				oneAdpter.notifyDataSetChanged();
			}
		});
	}

	class BtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				// Leaving edit mode first calls HttpClient(false), then clears the edit flags and
				// checks on every product and cart. Each cart's getProducts() must be non-null
				// here because it is iterated without a check.
				if (isEdit) {
					HttpClient(false);
					AllPrice = 0;
					tvMoney.setText("￥" + AllPrice);
					cbAllSel.setChecked(false);
					isEdit = false;
					btnRight.setText(getResources().getString(
							R.string.shopping_edit));
					btnJiesuan.setText(getResources().getString(
							R.string.shopping_jiesuan));
					for (int i = 0; i < oneCars.size(); i++) {
						List<ShoppingProduct> pros = oneCars.get(i)
								.getProducts();
						for (int j = 0; j < pros.size(); j++) {

							oneCars.get(i).getProducts().get(j)
									.setEditModel(false);
							oneCars.get(i).getProducts().get(j)
									.setChecked(false);
						}
			
						oneCars.get(i).setChecked(false);

					}	
					oneAdpter.notifyDataSetChanged();
					for (int i = 0; i < shoppingcars.size(); i++) {
						List<ShoppingProduct> pros = shoppingcars.get(i)
								.getProducts();
						for (int j = 0; j < pros.size(); j++) {

							shoppingcars.get(i).getProducts().get(j)
									.setEditModel(false);
							shoppingcars.get(i).getProducts().get(j)
									.setChecked(false);
						}
				
						shoppingcars.get(i).setChecked(false);

					}
					adapter.notifyDataSetChanged();
					
					check.clear();
				} else {
				
					check.clear();
					// With both lists empty, edit mode is refused and the flags stay unchanged;
					// break leaves the switch.
					if (oneCars.size()==0&&shoppingcars.size() == 0) {
						Util.toastUtil(getActivity(), "购物车中没有商品无法编辑");
						break;
					}
					isEdit = true;
					AllPrice = 0;
					cbAllSel.setChecked(false);
					tvMoney.setText("￥" + AllPrice);
					btnJiesuan.setText(getResources().getString(
							R.string.shopping_del));
					btnRight.setText(getResources()
							.getString(R.string.shopping_ok));
				// Entering edit mode switches every product to its edit view and clears all
				// checks, so a delete starts from an empty selection.
				for (int i = 0; i < oneCars.size(); i++) {
						List<ShoppingProduct> pros = oneCars.get(i)
								.getProducts();
						for (int j = 0; j < pros.size(); j++) {

							oneCars.get(i).getProducts().get(j)
									.setEditModel(true);
							oneCars.get(i).getProducts().get(j)
									.setChecked(false);
						}
			
						oneCars.get(i).setChecked(false);

					}	
					oneAdpter.notifyDataSetChanged();					
					for (int i = 0; i < shoppingcars.size(); i++) {
						List<ShoppingProduct> pros = shoppingcars.get(i)
								.getProducts();
						for (int j = 0; j < pros.size(); j++) {

							shoppingcars.get(i).getProducts().get(j)
									.setEditModel(true);
							shoppingcars.get(i).getProducts().get(j)
									.setChecked(false);
						}
				
						shoppingcars.get(i).setChecked(false);

					}
					adapter.notifyDataSetChanged();
					check.clear();
				}
				break;
			case R.id.shopping_btn_jiesuan: // 结算事件
			// In edit mode the bottom button deletes the checked products instead of checking out.
			if (isEdit) {
				
				HttpClient(true);
			} else {
				// Shallow copies of each merchant cart, with empty product lists.
				// jiesuanCar.get(i) lines up with shoppingcars.get(i) only until the empty carts
				// are removed below, so that removal must stay after the pricing loop.
				ArrayList<ShoppingCar> jiesuanCar = new ArrayList<ShoppingCar>();
				for (ShoppingCar car : shoppingcars) {
					ShoppingCar car2 = new ShoppingCar(car.getId(),
							car.getMerchant_name(), car.getAllPrice(),
							new ArrayList<ShoppingProduct>(), false);
					jiesuanCar.add(car2);
				}
			
				
				AllPrice =0.0;
				for (int i = 0; i < jiesuanCar.size(); i++) { // 统计每个商铺选中的商品和金额
					List<ShoppingProduct> pros = new ArrayList<ShoppingProduct>();
					double merPrice = 0.0;
					for (int j = 0; j < shoppingcars.get(i).getProducts()
							.size(); j++) {
						if (shoppingcars.get(i).getProducts().get(j)
								.isChecked()) {

							pros.add(shoppingcars.get(i).getProducts().get(j));
							
							// A checked product adds price times num to both totals. Example:
							// price 2.5 with num 2 adds 5.0, and an unchecked product adds
							// nothing.
							AllPrice += shoppingcars.get(i)
									.getProducts().get(j).getPrice()
									* shoppingcars.get(i).getProducts()
											.get(j).getNum();
							merPrice+= shoppingcars.get(i)
									.getProducts().get(j).getPrice()
									* shoppingcars.get(i).getProducts()
											.get(j).getNum();
						
						}
					}
					jiesuanCar.get(i).setAllPrice(merPrice);
					jiesuanCar.get(i).setProducts(pros);
				}

				
				List<ShoppingCar> delCar = new ArrayList<ShoppingCar>();
				// Empty carts are collected first and removed in a second loop, which avoids
				// modifying jiesuanCar while iterating it.
				for (ShoppingCar shoppingCar : jiesuanCar) { // 找出不包括商品的车从集合中去除
					if (shoppingCar.getProducts().size()==0) {
						delCar.add(shoppingCar);
					}
				}
				
				for (ShoppingCar shoppingCar : delCar) {
					jiesuanCar.remove(shoppingCar);
				}
				List<ShoppingProduct> pros = null;
				// Only the first oneCars entry is considered. Its copy keeps getShopId(), which is
				// later compared with a merchant cart id.
				if (oneCars!=null&&oneCars.size()>0) {
					
					ShoppingCar ycar = oneCars.get(0);
					ShoppingCar carOne = new ShoppingCar(ycar.getId(), ycar.getMerchant_name(),
					ycar.getAllPrice(), new ArrayList<ShoppingProduct>(), false,ycar.getShopId());
					 pros = new ArrayList<ShoppingProduct>();
				for (int i = 0; i < oneCars.get(0).getProducts().size(); i++) {
					if (oneCars.get(0).getProducts().get(i).isChecked()) {
						pros.add(oneCars.get(0).getProducts().get(i));
					}
				}

				carOne.setProducts(pros);
				if (pros!=null&&pros.size()>0) {
					// A checked oneCars product is added to the order only together with at least
					// one merchant cart. Only the first remaining cart's id is compared. If that
					// cart matches, or isOneShopId is already true, the order passes; otherwise
					// the check below rejects it. Adding the cart also adds 1.0 to AllPrice.
					if (jiesuanCar.size()>0) {
						// 只比较第一个结算商铺
						int shopId = jiesuanCar.get(0).getId();
						if (shopId==carOne.getShopId()) {
							isOneShopId = true;
						}
						
						jiesuanCar.add(carOne);
						
						AllPrice +=1.0;
					}else{
						// Only oneCars products were checked, so jiesuanCar stays empty and the
						// next block shows the more specific toast.
						isOneyuan = true;
					}

				}
						
				}
				if (jiesuanCar==null||jiesuanCar.size()<1) {
					Log.e("isOneyuan", isOneyuan+"");
					if (isOneyuan) {
						Util.toastUtil(getActivity(), "请从一元秒杀的商铺中再选择一样商品");
						isOneyuan = false;

						break;
					}
					Util.toastUtil(getActivity(), "请选择商品");
					break;
				}
				// pros is non-null only when oneCars had entries. A non-empty pros here means
				// carOne was added, so isHasOne is true.
				if (pros!=null&&pros.size()>0&&jiesuanCar.size()>0) {
					if (isOneShopId) {
					Intent intent = new Intent(getActivity(),
					OrderDetailsActivity.class);
					intent.putExtra("listobj", jiesuanCar);
					intent.putExtra("price", AllPrice);
					intent.putExtra("isHasOne", true);
					startActivityForResult(intent, 0);
					tvMoney.setText("￥"
							+ new DecimalFormat("0.00").format(AllPrice));
					isOneShopId = false;
					}else{
						Util.toastUtil(getActivity(), "请从一元秒杀的商铺中再选择一样商品");
						isOneShopId = false;

						break;
					}
				}else{
					// Reached when no oneCars product is in the order. The intent carries only the
					// merchant carts and their checked products.
					Intent intent = new Intent(getActivity(),
						OrderDetailsActivity.class);
					intent.putExtra("listobj", jiesuanCar);
					intent.putExtra("price", AllPrice);
					intent.putExtra("isHasOne", false);
					startActivityForResult(intent, 0);
					tvMoney.setText("￥"
							+ new DecimalFormat("0.00").format(AllPrice));
					isOneShopId = false;

				}
				
			}
				break;

			}
		}

	}

	/**
	 * Shows the loading dialog, builds a command string for the "cart" service and posts it
	 * through HttpClientUtil. Every exit path dismisses the dialog: the empty-selection return or
	 * the response callback.
	 */
	private void HttpClient(boolean isDel) { // isDel为true时删除选中的商品，为false时提交购物车商品

		DialogUtil.showLoadDialog(getActivity(), R.string.dialog_str);
		String command = null;
		UrlObj url = null;
		Map<String,Object> params = null;
		List<Map<String, Object>> paramsList = new ArrayList<Map<String,Object>>();
		if (isDel) { // 删除选中的商品
			params = new HashMap<String, Object>();
			params.put("uid", share.getString("userId", ""));
			// Only the first product of the first oneCars entry is checked for deletion. get(0)
			// requires that entry to have at least one product.
			if (oneCars!=null&&oneCars.size()>0) {
					if (oneCars.get(0).getProducts().get(0).isChecked()) {
						ShopParams = new HashMap<String, Object>();
						ShopParams.put("shopId", oneCars.get(0).getId());
						ShopParams.put("gid", oneCars.get(0).getProducts().get(0).getId());
						paramsList.add(ShopParams);
					} 
			}
			
			for (int i = 0; i < shoppingcars.size(); i++) { // 遍历选中的商品添加进列表
				for (int j = 0; j < shoppingcars.get(i).getProducts().size(); j++) {
					if (shoppingcars.get(i).getProducts().get(j).isChecked()) {
						ShopParams = new HashMap<String, Object>();
						ShopParams.put("shopId", shoppingcars.get(i).getId());
						ShopParams.put("gid", shoppingcars.get(i).getProducts().get(j).getId());
						paramsList.add(ShopParams);
					}
				}
			}
			
			// Nothing was checked, so no request is sent; the dialog shown above is closed here.
			if (paramsList.size()==0) {
				Util.toastUtil(getActivity(), "您当前没有选择需要删除的商品，请选择后删除。");
				DialogUtil.dismissProgressDialog();
				return;
			}
			params.put("shopJson", UrlMake.UrlMakeListToJson(paramsList));
			url = new UrlObj("cart", "deleteGoodFromCart", params);
			// Strips backslashes and the quotes around the JSON array, so shopJson goes out as a
			// raw array. For example, "[{...}]" wrapped in quotes becomes [{...}].
			command = UrlMake.UrlMake(url).replace("\\", "").replace("\"[", "[")
					.replace("]\"", "]");
		}else{
			
			for (int i = 0; i < shoppingcars.size(); i++) {
				// params is recreated for each cart and its keys are overwritten for each product,
				// so only the values from the last product of the last cart reach the request.
				// With no merchant carts, params stays null.
				params = new HashMap<String, Object>();
				for (int j = 0; j < shoppingcars.get(i).getProducts().size(); j++) {
						params.put("uid", share.getString("userId", ""));
						params.put("shopId", shoppingcars.get(i).getId());
						params.put("shopName", shoppingcars.get(i).getMerchant_name());
						params.put("gid", shoppingcars.get(i).getProducts().get(j).getId());
						params.put("count", shoppingcars.get(i).getProducts().get(j).getNum());
				}
			}
	
			url = new UrlObj("cart", "deleteGoodFromCart", params);
			command = UrlMake.UrlMake(url);
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		HttpClientUtil httpClientUtil = new HttpClientUtil(getActivity(), map,
				new CallBackJsonHandler() {
					@Override
					public void handler(final String json) {
						DialogUtil.dismissProgressDialog();

						AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json,
								new CallBackResultHandler() {
									@Override
									public void returnResult(String result) {
										// Only result "100" causes an action, which reopens
										// MainActivity with type shopping_car so the cart is shown
										// again. Any other result leaves the screen unchanged
										// apart from the closed dialog.
										if ("100".equals(result)) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "shopping_car");
											ScreenManager.getInstance()
													.jumpHasValueActivity(
															getActivity(),
															MainActivity.class,
															map);
										}

									}

									@Override
									public void returnObject(Object obj) {
									}

									@Override
									public void returnList(List<Object> list) {

									}

									@Override
									public void returnMap(HashMap<String, String> list) {

									}
								});
						analyzeJson.AnalyzeTrueJson();
					}
				});
		httpClientUtil.HttpClient();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { // 返回后清除选中状态
		// Runs for every request and result code, including a cancelled order screen, so the
		// selection is always cleared after returning.
		super.onActivityResult(requestCode, resultCode, data);

		for (ShoppingCar car : oneCars) {
			car.setChecked(false);
			for (ShoppingProduct pro : car.getProducts()) {
				pro.setChecked(false);
			}
		}
		for (ShoppingCar car : shoppingcars) {
			car.setChecked(false);
			for (ShoppingProduct pro : car.getProducts()) {
				pro.setChecked(false);
			}
		}

		// Sends message 0 through the handler, which resets the total, the edit state and the
		// select-all box, and refreshes both adapters.
		myHandler.sendEmptyMessage(0);
	}

	@Override
	public void onPause() {
		// Closes any loading dialog still open so it doesn't outlive the fragment while a request
		// is pending.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}
}
