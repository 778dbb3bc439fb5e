/*
 * Runs a keyword search for either products or shops, chosen by the text of the type label, and
 * shows the results in one list. Tapping the type area or picking a popup item changes the label.
 * The Search button passes the label text to httpUtil, which picks the endpoint and the parser.
 * Its result callback installs the matching adapter and sets isMerch, and onItemClick uses that
 * flag to know which list the tapped position belongs to and which detail screen to open.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.MerchantListAdapter;
import com.zj.foot_city.adapter.ProductListAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.Merchant;
import com.zj.foot_city.obj.Product;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.ui.TypePicPopupWindow;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private LinearLayout lyType;

	private TextView tvType;
	private TypePicPopupWindow menuWindow;
	private ListView lvData;
	private EditText etName;
	private ArrayAdapter<String> adapter;
	private List<Product> proList;
	private List<Merchant> merList;
	/**
	 * Holds the two type labels, added in onCreate after the views are wired.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * true means rows are Merchant and clicks read merList. false means Product and proList. Only
	 * the arrival of results changes it.
	 */
	boolean isMerch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		initView();
		list.add("商品");
		list.add("商家");

	}

	private void initView() {
		lyType = (LinearLayout) findViewById(R.id.search_ly_type);
		tvType = (TextView) findViewById(R.id.search_tv_type);
		Button btnSearch = (Button) findViewById(R.id.search_btn_search);
		Button btnCancel = (Button) findViewById(R.id.search_btn_cancle);
		lvData = (ListView) findViewById(R.id.search_lv_data);
		etName = (EditText) findViewById(R.id.search_et_name);

		// 添加点击事件
		btnSearch.setOnClickListener(new BtnClick());
		btnCancel.setOnClickListener(new BtnClick());
		lyType.setOnClickListener(new BtnClick());
		lvData.setOnItemClickListener(this);
	}

	/**
	 * type is the label text at the moment Search was pressed. Both branches send the edit text as
	 * keyWord. The dialog shown here is dismissed on any reply, including an empty one.
	 */
	private void httpUtil(final String type) {
		if (Util.isConnectionInterNet(getApplicationContext())) {
			DialogUtil.showLoadDialog(SearchActivity.this, R.string.dialog_str);
			UrlObj url;
			// Only the exact text "商品" selects good/getGoodList. "商家" or any other label falls to
			// shop/getShopList.
			if ("商品".equals(type)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("keyWord", etName.getText().toString());
				url = new UrlObj("good", "getGoodList", params);
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("keyWord", etName.getText().toString());
				url = new UrlObj("shop", "getShopList", params);
			}
			String par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			Log.e("par", par);
			HttpClientUtil httpUtil = new HttpClientUtil(
					getApplicationContext(), urlP, new CallBackJsonHandler() {

						@Override
						public void handler(String json) {
							DialogUtil.dismissProgressDialog();
							// A null or empty reply leaves the previous rows, lists and isMerch
							// unchanged.
							if (json != null && !"".equals(json)) {
								AnalyzeJson analyzeJson = AnalyzeJson
										.getInstance(
												json,
												new CallBackResultHandler() {

													@Override
													public void returnResult(
															String message) {

													}

													@Override
													public void returnObject(
															Object obj) {

													}

													@Override
													public void returnMap(
															HashMap<String, String> map) {

													}

													@Override
													public void returnList(
															List<Object> list) {
														// This tests the type captured when the request
														// started, not the current label. Changing the label
														// while a reply is pending does not change how that
														// reply is read.
														if ("商品".equals(type)) {
															proList = new ArrayList<Product>();
															for (Object obj : list) {
																Product pro = (Product) obj;
																proList.add(pro);
															}
															Log.e("proList",
																	proList.toString());
															ProductListAdapter adapter = new ProductListAdapter(
																	getApplicationContext(),
																	proList);
															lvData.setAdapter(adapter);
															// Each branch sets its list, its adapter and the
															// flag together, so a later click indexes the list
															// that is actually on screen.
															isMerch = false;
														} else {
															merList = new ArrayList<Merchant>();
															for (Object obj : list) {
																Merchant mer = (Merchant) obj;
																merList.add(mer);
															}
															Log.e("merList", merList.toString());
															MerchantListAdapter adapter = new MerchantListAdapter(
																	getApplicationContext(),
																	merList);
															lvData.setAdapter(adapter);
															isMerch = true;
														}
													}

												});
								// The parser is chosen by the same test as the endpoint, so each
								// element handed to returnList matches the class its branch casts
								// to.
								if ("商品".equals(type)) {
									analyzeJson.AnalyzeProductListJson("nomaol");
								} else {
									analyzeJson.AnalyzeLikeListJson(false);
								}

							}
						}

					});
			httpUtil.HttpClient();
		}

	}

	// 弹出类型选择窗口
	public void alertPopuWindow(int layoutId) {
		// 实例化选择框对象
		menuWindow = new TypePicPopupWindow(this, new itemClick(), 0);
		// 使选择框对象在屏幕左上方显示
		menuWindow.showAtLocation((View) findViewById(layoutId), Gravity.TOP
				| Gravity.LEFT, 0, 100);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes whichever list isMerch points to.
		if (isMerch) {
			String shopId = merList.get(position).getId();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("shopId", shopId);
			ScreenManager.getInstance().jumpHasValueActivity(this,
					MerchantHomeActivity.class, map);
		} else {
			// Appending "" turns the id into the String that the "gid" extra needs.
			String proId = proList.get(position).getId() + "";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("gid", proId);
			ScreenManager.getInstance().jumpHasValueActivity(this,
					ProductDetailsActivity.class, map);
		}
	}

	@Override
	protected void onPause() {
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}

	class BtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the type area swaps the label between 商家 and 商品; the next search follows it.
			// It does not open the popup.
			case R.id.search_ly_type:
				if ("商家".equals(tvType.getText().toString())) {
					tvType.setText("商品");
				} else {
					tvType.setText("商家");
				}

				break;
			case R.id.search_btn_search:
				// An empty keyword sends nothing. A keyword made only of spaces is still sent.
				if (!"".equals(etName.getText().toString())) {
					httpUtil(tvType.getText().toString());
				}

				break;
			case R.id.search_btn_cancle:
				SearchActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Copies the text of the tapped row's R.id.text view into the type label, so the next search
	 * follows it.
	 */
	class itemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			TextView tv = (TextView) v.findViewById(R.id.text);
			tvType.setText(tv.getText().toString());
		}

	}

}
