/*
 * Lists the user's delivery addresses and can update the stored default address in the "login"
 * preferences from the server's list. The list is fetched in onResume, so it reloads each time the
 * screen comes back to the front, for example after AddressManageEditorActivity closes. It also
 * reloads on pull-to-refresh through DynamicListView. Each fetch posts a "user/getAddressList"
 * command, and the parsed entries arrive in returnList, which builds a fresh adapter. The right
 * button opens the editor with no address, which puts it in add mode.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.AddressManagerListAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.AddressInfo;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.DynamicListView;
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
 * 收货地址列表
 */
public class AddressManagerActivity extends Activity implements
		DynamicListView.DynamicListViewListener {
	private DynamicListView lvData;
	/**
	 * The "login" preferences, read for userId and written with the default address.
	 */
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		initView();
	}

	private void initView() {
		// share must be set before getData reads it; onCreate runs before onResume, so this order
		// holds.
		share = getSharedPreferences("login", MODE_PRIVATE);
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		lvData = (DynamicListView) findViewById(R.id.lv_data);
		lvData.setDynamicListViewListener(this);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.mini_address));
		btnRight.setText(getResources().getString(R.string.address_manager_add));
		btnBlank.setOnClickListener(new btnClick());
		btnRight.setOnClickListener(new btnClick());
	}

	/**
	 * Loading here rather than in onCreate refreshes the list after returning from the editor.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		if (Util.isConnectionInterNet(getApplicationContext())) {
			DialogUtil.showLoadDialog(AddressManagerActivity.this,
					R.string.dialog_str);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", share.getString("userId", ""));
			UrlObj url = new UrlObj("user", "getAddressList", params);
			String par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			Log.e("getAddressList", "" + urlP);
			HttpClientUtil httpUtil = new HttpClientUtil(this, urlP,
					new CallBackJsonHandler() {
						@Override
						public void handler(String json) {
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
											public void returnObject(Object obj) {

											}

											@Override
											public void returnMap(
													HashMap<String, String> map) {

											}

											// Each element is cast to AddressInfo, so the list
											// must hold only that type. A new adapter replaces the
											// old one on every fetch, and doneRefresh then ends
											// the pull-to-refresh state.
											@Override
											public void returnList(
													List<Object> list) {

												List<AddressInfo> addresss = new ArrayList<AddressInfo>();
												for (final Object obj : list) {
													AddressInfo address = (AddressInfo) obj;
													addresss.add(address);
													// Every address flagged 1 overwrites the stored
													// "address" preference with its address. If several are
													// flagged, the last one wins; if none are, the
													// previous value is kept.
													if (address
															.getIsDefaultAddress() == 1) {
														SharedPreferences.Editor edit = share
																.edit();
														edit.putString(
																"address",
																address.getAddress());
														edit.commit();
													}
												}
												AddressManagerListAdapter adapter = new AddressManagerListAdapter(
														AddressManagerActivity.this,
														addresss);
												lvData.setAdapter(adapter);
												lvData.doneRefresh();
											}

										});
								analyzeJson.AnalyzeAddressListJson();
							}
						}
					});
			httpUtil.HttpClient();
		}
	}

	/**
	 * Only a refresh triggers a reload; load-more requests are ignored. The method returns false
	 * in both cases.
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if (isRefresh) {
			getData();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}

	class btnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			case R.id.btn_right:
				// The editor is started without an "address" extra, so it opens in add mode with
				// an empty form.
				ScreenManager sm = ScreenManager.getInstance();
				sm.jumpNoValueActivity(AddressManagerActivity.this,
						AddressManageEditorActivity.class);
				break;
			}
		}

	}

}
