/*
 * Lists the services of one type and opens ServiceReleaseActivity to publish a new service or edit
 * an existing one. The title and the service type come from the starting intent, and the type goes
 * to every list request and to the release screen. init binds the adapter to dataList, load
 * replaces the list's contents from the server, and any return from a screen started with request
 * code 1000 reloads it.
 */
package com.quariren.mckn.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quariren.mckn.BaseActivity;
import com.quariren.mckn.adapter.MyBaseAdapter;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.zj.foot_city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManagerAcitivity extends BaseActivity {
	private PullToRefreshListView listview;
	MyBaseAdapter adapter;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Both come from intent extras and are null if the caller left them out; serviceType is passed
	 * on unchanged.
	 */
	String title,serviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_list);
		title = getIntent().getStringExtra("RESTAURANT_SERVICE_TITLE");
		serviceType = getIntent().getStringExtra("RESTAURANT_SERVICE_TYPE");
		setTopText(title);
		setRightText("发布", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceManagerAcitivity.this, ServiceReleaseActivity.class);
				// A new release gets only the type extra and no id extra.
				intent.putExtra("RESTAURANT_SERVICE_TYPE", serviceType);
				startActivityForResult(intent, 1000);
			}
		});
		setLeftButton(R.drawable.tit_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
		load();
	}

	private void init() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Keys and view ids pair up by index; gpic is bound to the ImageView iv_pic, and price
		// arrives already formatted by load.
		adapter = new MyBaseAdapter(this, dataList,R.layout.restaurant_service_list_item, 
				new String[]{"gn", "price", "desc", "gpic"},
				new int[]{R.id.tv_name, R.id.tv_price, R.id.tv_desc, R.id.iv_pic}) {
			// Rows need no extra per-row work, so this method is left empty.
			@Override
			public void iniview(View view, int position, List<? extends Map<String, ?>> data) {
			}
		};
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}

		});
		adapter.setViewBinder();
		// Pull gestures are off, so the list reloads only from onCreate and onActivityResult.
		listview.setMode(Mode.DISABLED);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ServiceManagerAcitivity.this, ServiceReleaseActivity.class);
				// the list's header view shifts item positions by one
				intent.putExtra("RESTAURANT_SERVICE_ID", (String) dataList.get(position - 1).get("gid"));
				intent.putExtra("RESTAURANT_SERVICE_NAME", (String) dataList.get(position - 1).get("gn"));
				intent.putExtra("RESTAURANT_SERVICE_TYPE", serviceType);
				startActivityForResult(intent, 1000);
			}
		});
	}

	private void load() {
		DataUtil util = new DataUtil();
		util.GetRestaurantServiceList(serviceType, new TaskCallback() {
			@Override
			public void start() {
			}

			@Override
			public void fail() {
				// Ends the refresh indicator on failure; the rows already shown remain.
				listview.onRefreshComplete();
			}

			@Override
			public void processResp(String resp) {
				listview.onRefreshComplete();
				// Clearing comes first, so a non-zero result or a parse error leaves the list
				// empty and shows the no-data background.
				dataList.clear();
				try {
					JSONObject obj = new JSONObject(resp);
					if (obj.getInt("result") == 0) {
						JSONObject data = obj.getJSONObject("data");
						// Expects data._glst as an array of objects with gid, gn, gpic, price and
						// desc.
						JSONArray array = data.getJSONArray("_glst");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj1 = array.getJSONObject(i);
							Map<String, Object> tm = new HashMap<String, Object>();
							tm.put("gid", obj1.getString("gid"));
							tm.put("gn", obj1.getString("gn"));
							tm.put("gpic", obj1.getString("gpic"));
							// The currency sign is added here, so the row stores display text
							// rather than a number; for example a price of 12 becomes ￥12.
							tm.put("price", "￥" + obj1.getString("price"));
							tm.put("desc", obj1.getString("desc"));
							dataList.add(tm);
						}
					}
				} catch (JSONException e) {
				}
				// No rows means the no-data image becomes the list background; any rows switch it
				// back to white.
				if (dataList.size() == 0) {
					listview.getRefreshableView().setBackgroundResource(R.drawable.nodata_);
					listview.getRefreshableView().setPadding(1, 1, 1, 1);
				} else {
					listview.getRefreshableView().setBackgroundColor(Color.WHITE);
				}
				adapter.notifyDataSetChanged();
			}
		}, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload does not depend on resultCode, so leaving the release screen without saving
		// also fetches the list again.
		if (requestCode == 1000) {
			load();
		}
	}
}
