/*
 * Lets a customer rate and comment on each product of an order and submit all of them in one
 * request. onCreate builds the title bar, then reads the serialized MyOrderInfo from the intent
 * extra "order" and lists its products through AddCommentListAdapter. Pressing the right title
 * button, when a network connection exists, calls getData. getData packs one map per product, plus
 * the user and shop ids, into a "comment/commentGood" command and posts it. When the reply is
 * handled, the screen may return a result to the caller named in the "actName" extra and close.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.AddCommentListAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.MyOrderInfo;
import com.zj.foot_city.obj.Product;
import com.zj.foot_city.obj.ShoppingProduct;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScrollDisabledListView;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 顾客发表评论
 * 
 */
public class AddCommitActivity extends Activity {
	private TextView tvShopName;
	private ScrollDisabledListView lvData;
	/**
	 * Set in initData and read again in getData, so initData must have run before any submit.
	 */
	private MyOrderInfo order;
	private List<Product> products;
	private String par;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcomment);
		this.initView();
		// initData must follow initView because it writes into tvShopName and lvData, which
		// initView looks up.
		this.initData();
	}

	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvShopName = (TextView) findViewById(R.id.addcomment_tv_shopName);
		lvData = (ScrollDisabledListView) findViewById(R.id.addcomment_lv_pro);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.addcomment_comment));
		btnRight.setText(getResources().getString(R.string.addcomment_submint));
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		btnBlank.setOnClickListener(new btnClick());
		btnRight.setOnClickListener(new btnClick());
	}

	private void initData() {
		// The caller must put a MyOrderInfo under "order"; without it order is null and the next
		// line throws.
		order = (MyOrderInfo) getIntent().getSerializableExtra("order");
		tvShopName.setText(order.getShopName());
		AddCommentListAdapter adapter = new AddCommentListAdapter(this, order.getProducts());
		lvData.setAdapter(adapter);
	}

	/**
	 * Builds and sends the comment request, one map per product holding gid, score and content.
	 * Each product is cast to ShoppingProduct, so every entry in order.getProducts() must be that
	 * type or a ClassCastException is thrown. The loading dialog shown here is dismissed in the
	 * callback, and only when the reply is non-empty.
	 */
	private void getData() {
		DialogUtil.showLoadDialog(this, R.string.dialog_str);
		Map<String, Object> params = new HashMap<String, Object>();
		List<Map<String, Object>> carParamsList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < order.getProducts().size(); i++) {
			Map<String, Object> carParams = new HashMap<String, Object>();
			carParams.put("gid", ((ShoppingProduct) order.getProducts().get(i)).getId());
			carParams.put("score", ((ShoppingProduct) order.getProducts().get(i)).getScore());
			carParams.put("content", ((ShoppingProduct) order.getProducts().get(i)).getCommentContent());
			carParamsList.add(carParams);
		}
		// Put in as an array, so commentJson goes out as a JSON array with each content escaped.
		params.put("commentJson", new JSONArray(carParamsList));
		// The user id comes from the "login" preferences; if none is stored, an empty string is
		// sent.
		params.put("userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
		params.put("shopId", order.getShopId());
		UrlObj url = new UrlObj("comment", "commentGood", params);
		// UrlMake turns the module, method and params into one string, which is posted as the
		// single "command" parameter.
		par = UrlMake.UrlMake(url);
		HashMap<String, String> urlP = new HashMap<String, String>();
		urlP.put("command", par);
		HttpClientUtil httpUtil = new HttpClientUtil(this, urlP,
				new CallBackJsonHandler() {
					@Override
					public void handler(String json) {
						if (json != null && !"".equals(json)) {
							DialogUtil.dismissProgressDialog();
							AnalyzeJson analyzeJson = AnalyzeJson.getInstance(
									json, new CallBackResultHandler() {

										@Override
										public void returnResult(String message) {
											if ("100".equals(message)) {
												Util.toastUtil(
														AddCommitActivity.this,
														getResources()
																.getString(
																		R.string.toast_addcomment_success));
												// The caller is chosen by the "actName" extra. For
												// MyOrderActivity or MyOrderDetailsActivity, result
												// code 0 is set and the screen closes. Any other
												// value only shows the success toast and leaves the
												// screen open.
												if ("MyOrderActivity"
														.equals(getIntent()
																.getStringExtra(
																		"actName"))) {
													Intent intent = new Intent(
															AddCommitActivity.this,
															MyOrderActivity.class);
													setResult(0, intent);
													finish();
												} else if ("MyOrderDetailsActivity"
														.equals(getIntent()
																.getStringExtra(
																		"actName"))) {
													Intent intent = new Intent(
															AddCommitActivity.this,
															MyOrderDetailsActivity.class);
													setResult(0, intent);
													finish();
												}
											} else {
												// Any message other than "100" shows the failure
												// toast and keeps the screen open, so the user can
												// press submit again.
												Util.toastUtil(
														AddCommitActivity.this,
														getResources()
																.getString(
																		R.string.toast_addcomment_bad));
											}
										}

										// Only returnResult acts on the parsed reply; the other
										// three callbacks do nothing here.
										@Override
										public void returnObject(Object obj) {
										}

										@Override
										public void returnMap(
												HashMap<String, String> map) {
										}

										@Override
										public void returnList(List<Object> list) {

										}

									});
							analyzeJson.AnalyzeTrueJson();
						}

					}
				});
		httpUtil.HttpClient();
	}

	/**
	 * The left button closes without sending. The right button submits only when Util reports a
	 * network connection; otherwise the tap has no effect.
	 */
	class btnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			case R.id.btn_right:
				StringBuffer sb = new StringBuffer();
				if (Util.isConnectionInterNet(getApplicationContext())) {
					getData();
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent(AddCommitActivity.this, MyOrderActivity.class);
		setResult(0, intent);
		finish();
	}
}
