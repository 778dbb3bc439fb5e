/*
 * Loads the current city's special-price products from the server and lists them; tapping a row
 * opens ProductDetailsActivity. httpUtil builds a "good"/"getSpecialGood" command carrying the
 * city id from LocationInfo, HttpClientUtil posts it on a background thread and calls back on the
 * main thread, and AnalyzeJson hands the parsed items to returnList, which replaces products and
 * sets a new adapter. onItemClick indexes the same products list, so rows and clicks stay in step.
 * The loading dialog is shown before the request and closed in the callback, onPause and
 * onDestroy.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.ProductListAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.Product;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特价商品列表（当前城市）
 */
public class SpecialActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView lvData;
	/**
	 * Replaced rather than cleared on each load; onItemClick reads it by row position.
	 */
	private List<Product> products = new ArrayList<Product>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special);
		initView();
		httpUtil();
	}

	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		lvData = (ListView) findViewById(R.id.special_lv_data);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.special_title));
		btnRight.setVisibility(View.GONE);
		btnBlank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvData.setOnItemClickListener(this);
	}

	// 网络请求
	private void httpUtil() {
		// Without a connection nothing is requested and no dialog appears, so the list stays as it
		// was.
		if (Util.isConnectionInterNet(getApplicationContext())) {
			DialogUtil.showLoadDialog(this, R.string.dialog_str);
			Map<String, Object> params = new HashMap<String, Object>();
			// The city id comes from the LocationInfo singleton, which MyApplication's location
			// listener fills.
			params.put("cityId", LocationInfo.getInstance().getCityId());
			UrlObj url = new UrlObj("good", "getSpecialGood", params);
			HashMap<String, String> urlP = new HashMap<String, String>();
			// The whole request travels as one form field named "command", whose value UrlMake
			// builds from the UrlObj.
			urlP.put("command", UrlMake.UrlMake(url));
			HttpClientUtil httpUtil = new HttpClientUtil(
					getApplicationContext(), urlP, new CallBackJsonHandler() {

						@Override
						public void handler(String json) {
							// Closed before the json check, so the dialog also goes away when a
							// failed request hands back "".
							DialogUtil.dismissProgressDialog();
							if (json != null && !"".equals(json)) {
								AnalyzeJson analyzeJson = AnalyzeJson
										.getInstance(json,
												new CallBackResultHandler() {

													// For this request only returnList acts; the other
													// callbacks are left empty.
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
														// A fresh list goes both into the field and into the
														// new adapter, so onItemClick and the visible rows
														// use the same list.
														products = new ArrayList<Product>();
														for (Object obj : list) {
															products.add((Product) obj);
														}
														// An empty result still shows a toast and then sets
														// an empty adapter, which clears any rows shown
														// before.
														if (products.size() == 0) {
															Util.toastUtil(getApplicationContext(), getResources()
																	.getString(R.string.toast_data_null));
														}
														ProductListAdapter adapter = new ProductListAdapter(
																getApplicationContext(),
																products);
														lvData.setAdapter(adapter);
													}
												});
								analyzeJson.AnalyzeProductListJson("special");
							}
						}
					});
			httpUtil.HttpClient();
		}
	}

	// 条目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Product product = products.get(position);
		HashMap<String, String> map = new HashMap<String, String>();
		// Every value goes as a string; the numeric id is turned into text by concatenating it
		// with "".
		map.put("gid", product.getId() + "");
		map.put("actName", "SpecialActivity");
		map.put("pic", product.getProductImgUrl());
		ScreenManager.getInstance().jumpHasValueActivity(this,
				ProductDetailsActivity.class, map);
	}

	@Override
	protected void onPause() {
		// Closing the dialog here keeps it from staying up after the user leaves during a request;
		// the callback's own dismiss still runs later.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}
}
