/*
 * Shows a list of shops fetched from the server, choosing the request by the "type" extra. "daqi"
 * asks for getDqShop with the city id and the device's longitude and latitude. Any other value
 * asks for getShopByParam with the city id and the "bigId" extra. onCreate reads both extras, then
 * initView wires the views and starts the request through setData and httpUtil. The network
 * callback replaces merchants and posts to handler, which shows a toast for an empty list or sets
 * a new adapter. Tapping a row opens MerchantHomeActivity with that shop's id.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.MerchantListAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.Merchant;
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

/**
 * 普通商家和搭启商家列表展示页面
 *
 */
public class MerchantActivity extends Activity implements AdapterView.OnItemClickListener {
	private TypePicPopupWindow menuWindow; // 自定义的弹出框类
	/**
	 * Filled only by the returnList callback, which swaps in a new list; onItemClick and handler
	 * both read it.
	 */
	List<Merchant> merchants = new ArrayList<Merchant>();
	private ListView lv_list;
	/**
	 * Compared with "daqi" for both the title and the request; null or any other value takes the
	 * ordinary branch.
	 */
	private String type; // 用于标识是大气还是普通双金子
	private String bigId;

	/**
	 * Created while the activity is constructed, so its messages run on the main thread, where the
	 * list view may be touched. It ignores msg.what and checks the current merchants: none gives a
	 * toast, otherwise a fresh adapter replaces the old one.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (merchants.size() == 0) {
				Util.toastUtil(getApplicationContext(), getResources()
						.getString(R.string.toast_data_null));
			} else {
				MerchantListAdapter adapter = new MerchantListAdapter(
						getApplicationContext(), merchants);
				lv_list.setAdapter(adapter);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		type = getIntent().getStringExtra("type");
		bigId = getIntent().getStringExtra("bigId");
		initView();
	}

	// 实例化控件
	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		lv_list = (ListView) findViewById(R.id.lv_data);
		lv_list.setOnItemClickListener(this);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		if ("daqi".equals(type)) {
			tv_title.setText(getResources().getString(R.string.atmospheric));
		} else {
			tv_title.setText(getResources().getString(R.string.pheric));
		}
		btnRight.setVisibility(View.GONE);
		ButtonClick btnClick = new ButtonClick();
		btnBlank.setOnClickListener(btnClick);
		setData();
	}

	// 设置数据
	private void setData() {
		httpUtil();
	}

	// 网络请求
	public void httpUtil() {
		// Without a connection no dialog is shown and no request is sent, so the list stays empty.
		if (Util.isConnectionInterNet(getApplicationContext())) {
			// Closed again in the response callback, onPause or onDestroy, whichever comes first.
			DialogUtil.showLoadDialog(this, R.string.dialog_str);
			String par = null;
			Map<String, Object> params = new HashMap<String, Object>();
			UrlObj url = null;
			if ("daqi".equals(type)) {
				params.put("areaId", LocationInfo.getInstance().getCityId()); // 地区筛选参数
				String lng = LocationInfo.getInstance().getLng();
				String lat = LocationInfo.getInstance().getLat();
				// lg carries the longitude and ds the latitude.
				params.put("lg", lng);
				params.put("ds", lat);
				url = new UrlObj("shop", "getDqShop", params);
			} else {
				params.put("cityId", LocationInfo.getInstance().getCityId()); // 地区筛选参数
				// Only the ordinary branch filters by bigId; it is null when the extra was not
				// passed.
				params.put("bigAttrValue", bigId);
				url = new UrlObj("shop", "getShopByParam", params);
			}
			// The UrlObj is turned into one string, sent as the single "command" parameter.
			par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			HttpClientUtil httpUtil = new HttpClientUtil(
					getApplicationContext(), urlP, new CallBackJsonHandler() {

						@Override
						public void handler(String json) {
							// Closed before the empty check, so a null or empty response still
							// removes the dialog, but then nothing is shown and no toast appears.
							DialogUtil.dismissProgressDialog();
							if (json != null && !"".equals(json)) {

								AnalyzeJson analyzeJson = AnalyzeJson
										.getInstance(json,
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
														// A new list is built each time instead of clearing
														// the old one, so an adapter already set keeps its
														// own list until handler sets a new one.
														merchants = new ArrayList<Merchant>();
														Merchant mer;
														for (Object obj : list) {
															mer = (Merchant) obj;
															merchants.add(mer);
														}
														// Hands rendering to handler on the main thread; the
														// message number is not read there.
														handler
																.sendEmptyMessage(0);
													}
												});
								// true parses the response as the daqi list, false as the ordinary
								// one.
								if ("daqi".equals(type)) {
									analyzeJson.AnalyzeLikeListJson(true);
								} else {
									analyzeJson.AnalyzeLikeListJson(false);
								}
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
		HashMap<String, String> map = new HashMap<String, String>();
		// position is shifted down by one before indexing merchants, so row 1 opens merchants[0].
		map.put("shopId", merchants.get(position - 1).getId());
		ScreenManager.getInstance().jumpHasValueActivity(this,
				MerchantHomeActivity.class, map);
	}

	// 页面掩没在后台的时候关闭进度条
	@Override
	protected void onPause() {
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}

	// 页面销毁
	@Override
	protected void onDestroy() {
		// Dismissed here as well, in case the activity is torn down while the dialog is still
		// open.
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}

	// button 的点击事件
	class ButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;

			default:
				break;
			}
		}
	}

}
