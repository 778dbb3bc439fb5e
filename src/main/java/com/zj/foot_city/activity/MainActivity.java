/*
 * Runs a four-tab bottom bar whose buttons switch a TabHost between the home, foot-city,
 * shopping-car and mini content areas, and swap each button's top icon and text color between
 * selected and normal. The activity talks to the tab fragments only through their static handlers
 * and static fields (markInt, isEdit, merchants, shoppingcars, oneCars, AllPrice). Tapping the
 * shopping-car tab calls HttpClient(true), which shows a load dialog, posts one "command" built by
 * UrlMake, parses the reply through AnalyzeJson and refills the cart fragment's static lists
 * before sending it message 0 with the summed price. onNewIntent lets other screens bring this one
 * back on a chosen tab. init must run before setNavigationBar, because tabs can only be added
 * after tabHost.setup().
 */
package com.zj.foot_city.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.zj.foot_city.R;
import com.zj.foot_city.fragment.TabFootCityFragment;
import com.zj.foot_city.fragment.TabHomeFragment;
import com.zj.foot_city.fragment.TabShoppingCarFragment;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.Merchant;
import com.zj.foot_city.obj.OneProduct;
import com.zj.foot_city.obj.ShoppingCar;
import com.zj.foot_city.obj.ShoppingProduct;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity{
	//getui
	private static final String MASTERSECRET="YOUR_MASTER_SECRET";
	/**
	 * Preferences file "push", read once in onCreate to decide whether push stays on.
	 */
	private SharedPreferences share;
	private TabHost tabHost;
	private RadioGroup group;
	Button currentRadioButton;
	/**
	 * The previously selected button and its id; both start at home in init, so the first tap on
	 * another tab restores the home icon.
	 */
	Button lastRadioButton;
	private int lastRadioButtonid;
	Button homeBtn;
	Button footCityBtn;
	Button shoppingCarBtn;
	Button miniBtn;
	/**
	 * Tag strings used by setCurrentTabByTag; "letter" shows foot city, "comment" the shopping car
	 * and "search" the mini content.
	 */
	private String navigation_bar_home = "home";
	private String navigation_bar_letter = "letter";
	private String navigation_bar_comment = "comment";
	private String navigation_bar_search = "search";
	/**
	 * Starts as "0" and is replaced from the intent; sent as the marketId parameter when merchants
	 * are requested.
	 */
	private String merchantId = "0";
	private boolean oneLoad;
	private boolean carOne = true;
	/**
	 * Non-null only while onNewIntent's foot city branch is running.
	 */
	private String intentType = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		oneLoad = true;
		init();
		//个推
		PushManager.getInstance().initialize(this.getApplicationContext());
		share = getSharedPreferences("push",MODE_PRIVATE);
		PushManager.getInstance().isPushTurnedOn(this);
		// The preference defaults to false, so push is turned off unless "isPush" has been stored
		// as true.
		if (!share.getBoolean("isPush", false)) {
			PushManager.getInstance().turnOffPush(getApplicationContext());
		}else {
			PushManager.getInstance().turnOnPush(getApplicationContext());
		}
		
		// Needs tabHost already set up by init.
		setNavigationBar();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		homeBtn = (Button)findViewById(R.id.radio_home);
		footCityBtn = (Button)findViewById(R.id.radio_footcity);
		shoppingCarBtn = (Button)findViewById(R.id.radio_shoppingcar);
		miniBtn = (Button)findViewById(R.id.radio_mini);
		// Home is treated as the selected tab at start, which matches home being the first tab
		// added.
		lastRadioButton = homeBtn;
		lastRadioButtonid = R.id.radio_home;
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// TabHost found with findViewById needs setup() before addTab.
		tabHost.setup();
		// Each button gets its own btnClick; the listener keeps no state of its own, so all four
		// behave alike.
		homeBtn.setOnClickListener(new btnClick());
		footCityBtn.setOnClickListener(new btnClick());
		shoppingCarBtn.setOnClickListener(new btnClick());
		miniBtn.setOnClickListener(new btnClick());
	}
	/**
	 * 设置导航标签
	 */
	private void setNavigationBar() {
		TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
		TabHost.TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);
		TabHost.TabSpec tab_comment = tabHost.newTabSpec(navigation_bar_comment);
		TabHost.TabSpec tab_search = tabHost.newTabSpec(navigation_bar_search);
		
		// Every indicator carries the home label; tabs are switched only by tag from the buttons.
		tab_home.setIndicator(navigation_bar_home).setContent(R.id.fragment_home);
		tab_letter.setIndicator(navigation_bar_home).setContent(R.id.fragment_footcity);
		tab_comment.setIndicator(navigation_bar_home).setContent(R.id.fragment_shopingcar);
		tab_search.setIndicator(navigation_bar_home).setContent(R.id.fragment_mini);
		
		// The first tab added becomes the current one, so home shows on start.
		tabHost.addTab(tab_home);
		tabHost.addTab(tab_letter);
		tabHost.addTab(tab_comment);
		tabHost.addTab(tab_search);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only "foot_city", "shopping_car" and "order_ok" are acted on; any other type is ignored.
		// The last two both open the cart tab, which reloads the cart through the click handler.
		if("foot_city".equals(intent.getStringExtra("type"))){
			merchantId = intent.getStringExtra("merchantId");
			// intentType is set before the click so the foot city branch of the click handler
			// skips its default message 0. The merchant id then goes out as message 1, and
			// intentType is cleared so later taps send message 0 again.
			intentType = "foot_city";
			footCityBtn.performClick();
			Message msg = new Message();
			msg.what = 1;
			msg.obj = merchantId;
			// Message 1 carries the merchant id as a String to the foot city fragment's static
			// handler.
			TabFootCityFragment.myHandler.sendMessage(msg);
			intentType = null;
		}else if("shopping_car".equals(intent.getStringExtra("type"))){
			shoppingCarBtn.performClick();
		}else if("order_ok".equals(intent.getStringExtra("type"))){
			shoppingCarBtn.performClick();
		}
	}
	
	
	/**
	 * The first switch picks the new tab and its selected icon, the second picks the normal icon
	 * for the previously selected id, then both buttons are restyled. Tapping the same tab twice
	 * restyles one button: the normal icon is set first and then overwritten by the selected one.
	 */
	class btnClick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			Drawable img_selected = null;
			Drawable img_normal = null;
			int color_selected = getResources().getColor(R.color.top_bg_color);
			int color_normal = getResources().getColor(R.color.forget_pwd_color);
			switch (v.getId()) {
			case R.id.radio_home:
				tabHost.setCurrentTabByTag(navigation_bar_home);
				// markInt is 1 only while the foot city tab is selected; every other branch resets
				// it to 0.
				TabFootCityFragment.markInt = 0;
				currentRadioButton = homeBtn;
				img_selected = getResources().getDrawable(R.drawable.navbar_home_down);
				// The home fragment gets message 2 on each tap of home.
				TabHomeFragment.myHandler.sendEmptyMessage(2);
				break;
			case R.id.radio_footcity:
				tabHost.setCurrentTabByTag(navigation_bar_letter);
				currentRadioButton = footCityBtn;
				img_selected = getResources().getDrawable(R.drawable.navbar_footcity_down);
				TabFootCityFragment.markInt = 1;
				if(intentType == null){
					TabFootCityFragment.myHandler.sendEmptyMessage(0);
				}
				break;
			case R.id.radio_shoppingcar:
				tabHost.setCurrentTabByTag(navigation_bar_comment);
				currentRadioButton = shoppingCarBtn;
				TabFootCityFragment.markInt = 0;
				// Every cart tap leaves edit mode and fetches the cart again.
				TabShoppingCarFragment.isEdit = false;
				HttpClient(true);
				img_selected = getResources().getDrawable(R.drawable.navbar_shoppingcar_down);
				break;
			case R.id.radio_mini:
				tabHost.setCurrentTabByTag(navigation_bar_search);
				currentRadioButton = miniBtn;
				TabFootCityFragment.markInt = 0;
				img_selected = getResources().getDrawable(R.drawable.navbar_mini_down);
				break;
			default:
				break;
			}
			switch (lastRadioButtonid) {
			case R.id.radio_home:
				img_normal = getResources().getDrawable(R.drawable.navbar_home);
				break;
			case R.id.radio_footcity:
				img_normal = getResources().getDrawable(R.drawable.navbar_footcity);
				break;
			case R.id.radio_shoppingcar:
				img_normal = getResources().getDrawable(R.drawable.navbar_shoppingcar);
				break;
			case R.id.radio_mini:
				img_normal = getResources().getDrawable(R.drawable.navbar_mini);
				break;
			default:
				break;
			}
			// setCompoundDrawables draws with the drawable's own bounds, so bounds are set to its
			// minimum size first.
			img_normal.setBounds(0, 0, img_normal.getMinimumWidth(), img_normal.getMinimumHeight());
			lastRadioButton.setCompoundDrawables(null, img_normal, null, null);
			lastRadioButton.setTextColor(color_normal);
			img_selected.setBounds(0, 0, img_selected.getMinimumWidth(), img_selected.getMinimumHeight());
			currentRadioButton.setCompoundDrawables(null, img_selected, null, null);
			currentRadioButton.setTextColor(color_selected);
			
			lastRadioButton = currentRadioButton;
			// Stored so the next tap knows which normal icon to restore.
			lastRadioButtonid = v.getId();
		}
	}
	/*
	 * *本地假数据
	 */
	private void data() {
		// Fills the cart fragment's static lists with fixed local products and cars, refreshes the
		// one-yuan adapter and sends message 0 with no obj.
		TabShoppingCarFragment.oneCars.clear();
		List<ShoppingProduct> productsOne = new ArrayList<ShoppingProduct>();
		ShoppingProduct productOne = new ShoppingProduct("0", "崇明新鲜包菜头", 45.0, 4, "包", "http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4onvhouj20go0gowhq.jpg", false, 0,false);
		productsOne.add(productOne);
		ShoppingCar onecar = new ShoppingCar(0, "一元商品", 1, productsOne,false);
		TabShoppingCarFragment.oneCars.add(onecar);
		TabShoppingCarFragment.oneAdpter.notifyDataSetChanged();
		
		
		TabShoppingCarFragment.shoppingcars.clear();
		TabShoppingCarFragment.AllPrice = 0;
		List<ShoppingProduct> products1 = new ArrayList<ShoppingProduct>();
		ShoppingProduct product = new ShoppingProduct("0", "崇明新鲜包菜头", 45.0, 4, "包", "http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4onvhouj20go0gowhq.jpg", false,0,false);
		ShoppingProduct product2 = new ShoppingProduct("1", "崇明新鲜包菜头1", 55.0, 4, "包", "http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4nbh878j20go0godk3.jpg", false,0,false);
		products1.add(product);
		products1.add(product2);
		ShoppingProduct product3 = new ShoppingProduct("2", "张大娘干菇", 65.0, 4, "包", "http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4400th5j20go0gon11.jpg", false,1,false);
		List<ShoppingProduct> products2 = new ArrayList<ShoppingProduct>();
		products2.add(product3);
		ShoppingCar car = new ShoppingCar(0, "新上海蔬菜城", 200.0, products1,false);
		ShoppingCar car2 = new ShoppingCar(1, "张大娘干货店", 100.0, products2,false);
		List<ShoppingCar> shoppingCars = new ArrayList<ShoppingCar>();
		TabShoppingCarFragment.shoppingcars.add(car);
		TabShoppingCarFragment.shoppingcars.add(car2);
		TabShoppingCarFragment.myHandler.sendEmptyMessage(0);
	}
	
	/**
	 * 请求购物车数据或商家列表数据
	 * @param isShopCar true 请求购物车，false 请求商家列表
	 */
	private void HttpClient(final boolean isShopCar){
		// With no connection the method returns without a dialog or request.
		if(Util.isConnectionInterNet(getApplicationContext())){
			DialogUtil.showLoadDialog(MainActivity.this, R.string.dialog_str);
			UrlObj url ;
			if(isShopCar){
				Map<String,Object> params = new HashMap<String, Object>();
				// The user id comes from the "login" preferences; an empty string is sent when
				// none is stored.
				params.put("uid", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
				url = new UrlObj("cart", "getGoodFromCart", params);
			}else{
				Map<String,Object> params = new HashMap<String, Object>();
				// A missing location is sent as "0.0"; latitude goes under "lg" and longitude
				// under "ds".
				params.put("lg", LocationInfo.getInstance().getLat() == null ? "0.0" : LocationInfo.getInstance().getLat());
				params.put("ds", LocationInfo.getInstance().getLng() == null ? "0.0" : LocationInfo.getInstance().getLng());
				params.put("marketId", merchantId);
				url = new UrlObj("shop", "getShopByParam", params);
			}
			
			HashMap<String,String>map = new HashMap<String, String>();
			// The whole request travels as a single "command" entry built from the UrlObj.
			map.put("command", UrlMake.UrlMake(url));

			HttpClientUtil httpClientUtil = new HttpClientUtil(getApplicationContext(),map,new CallBackJsonHandler() {
				@Override
				public void handler(String json) {
					// Dismissed before parsing, so the dialog closes whatever the reply holds.
					DialogUtil.dismissProgressDialog();
					
					AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json, new CallBackResultHandler() {

						@Override
						public void returnResult(String message) {
							Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
						}

						@Override
						public void returnObject(Object obj) {

						}

						@Override
						public void returnList(List<Object> list) {
							Log.e("returnList", list.toString());
							if(!isShopCar){
								// Cleared and refilled in place so merAdapter keeps the same list
								// object.
								TabFootCityFragment.merchants.clear();
								for (Object obj : list) {
									TabFootCityFragment.merchants.add((Merchant)obj);
								}
								TabFootCityFragment.merAdapter.notifyDataSetChanged();
							}else{
								//购物车数据封装
								TabShoppingCarFragment.oneCars.clear();
								TabShoppingCarFragment.shoppingcars.clear();
								if(list!=null && list.size()>0){
									// One-yuan goods come from the first car only and are
									// regrouped into a separate car at 1.0 each; three such goods
									// give allPrice 3.0. Its shop id is the last good's.
									ShoppingCar car = (ShoppingCar)list.get(0);
									List<OneProduct> onePros = car.getOneGoods();
									if(onePros.size()>0){
										ShoppingCar onecar = new ShoppingCar(0, "一元秒杀", 0, false,0);
										List<ShoppingProduct> pros = new ArrayList<ShoppingProduct>();
										double allPrice = 0;
										for (OneProduct pro : onePros) {
											ShoppingProduct product = new ShoppingProduct(pro.getGid()+"", pro.getgName(), 1.0, 1, "包", "", false,0,false);
											pros.add(product);
											allPrice +=1.0;
											onecar.setShopId(pro.getShopId());
										}
										onecar.setAllPrice(allPrice);
										onecar.setProducts(pros);
										TabShoppingCarFragment.oneCars.add(onecar);
									}
								}
								
								// Cars with null products are skipped and findex records the count
								// of cars kept before them; while a one-yuan car exists, each kept
								// product whose findex is above that value drops by one. For
								// example, with one car kept before the skip, findex becomes 1 and
								// a later product with findex 3 is stored as 2. Until a skip is
								// seen findex is 0, so any product above 0 is lowered too.
								int index = 0;
								int findex = 0;
								double allCarPrice = 0.00;
								for (Object obj : list) {
									ShoppingCar car = (ShoppingCar)obj;
									if(car.getProducts() == null){
										findex = index;
										continue;
									}
									if(TabShoppingCarFragment.oneCars.size()>0){
										for (int i = 0; i < car.getProducts().size(); i++) {
											if(findex<car.getProducts().get(i).getFindex()){
												car.getProducts().get(i).setFindex(car.getProducts().get(i).getFindex()-1);
											}
										}
									}
									TabShoppingCarFragment.shoppingcars.add(car);
									// The total covers the kept cars only; the one-yuan car is not
									// included.
									allCarPrice += car.getAllPrice();
									index++;
								}
								Message msg = new Message();
								msg.obj = allCarPrice;
								msg.what = 0;
								// AllPrice is reset here and the new total reaches the fragment in
								// msg.obj as a Double.
								TabShoppingCarFragment.AllPrice = 0;
								TabShoppingCarFragment.myHandler.sendMessage(msg);
							}
						}

						@Override
						public void returnMap(HashMap<String, String> map) {
							
						}
					});
					// The flag picks the parser: shopping list for the cart, like list with false
					// for merchants.
					if (isShopCar) {
						analyzeJson.AnalyzeShoppingListJson();
					}else{
						analyzeJson.AnalyzeLikeListJson(false);
					}
				}
			});
			// The request is issued by this call; everything above only prepares it.
			httpClientUtil.HttpClient();
		}
	}
	
	
	/**
	 * Starts at 0, so the first back press always shows the toast.
	 */
	private long exitTime = 0;
	@Override
	public void onBackPressed() {
		// A second press within 2000 ms ends the whole process with System.exit.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(MainActivity.this, "再次按返回键退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}
	
	@Override
	protected void onPause() {
		// Closes any load dialog still showing when the activity leaves the foreground.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}
	
}
