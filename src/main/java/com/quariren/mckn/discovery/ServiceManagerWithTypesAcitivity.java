/*
 * Shows a two-pane screen: a left list of service types and a right list of the services under the
 * selected type. Each resume fetches the whole service list and groups its rows by type id into
 * goodsMap, whose keys match the ids in leftData. It then copies the selected type's rows into
 * rightData, which backs the right adapter. Tapping a type swaps rightData to that type's rows.
 * Tapping a service, the publish text or the add-type view starts another activity with request
 * code 1000.
 */
package com.quariren.mckn.discovery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quariren.mckn.BaseActivity;
import com.quariren.mckn.adapter.MyBaseAdapter;
import com.quariren.mckn.config.Configuration;
import com.quariren.mckn.control.ImageLoaderFuns;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.foot_city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManagerWithTypesAcitivity extends BaseActivity {
	
	String title;
	String serviceType;
	String serviceTypeType;
	/**
	 * Maps each type id to its ArrayList of service rows; initData fills it together with
	 * leftData, so every id in leftData has an entry here.
	 */
	Map<String, Object> goodsMap = new LinkedHashMap<String, Object>();
	List<Map<String, String>> leftData = new ArrayList<Map<String, String>>();
	List<Map<String, Object>> rightData = new ArrayList<Map<String, Object>>();
	ListView leftlistview;
	ListView rightListview;
	MyBaseAdapter leftAdapter;
	MyBaseAdapter rightAdapter;
	/**
	 * Position in leftData of the highlighted type; the left adapter reads it when styling rows,
	 * and each successful load resets it to 0.
	 */
	int leftIndex = 0;
	TextView typeAddView;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_manager_with_types);
		
		title = getIntent().getStringExtra("RESTAURANT_SERVICE_TITLE");
		serviceType = getIntent().getStringExtra("RESTAURANT_SERVICE_TYPE");
		serviceTypeType = getIntent().getStringExtra("RESTAURANT_SERVICE_TYPE_TYPE");
		
		setTopText(title);
		setRightText("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceManagerWithTypesAcitivity.this,ServiceReleaseActivity.class);
				intent.putExtra("RESTAURANT_SERVICE_TYPE", serviceType);
				startActivityForResult(intent, 1000);
			}
		});
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		typeAddView = (TextView) this.findViewById(R.id.tv_add_type);
		leftlistview = (ListView) this.findViewById(R.id.leftlistview);
		rightListview = (ListView) this.findViewById(R.id.rightlistview);
		
		typeAddView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ServiceManagerWithTypesAcitivity.this, ServiceTypeManagerActivity.class);
				intent.putExtra("RESTAURANT_SERVICE_TYPE_TYPE", serviceTypeType);
				startActivityForResult(intent, 1000);
			}
		});
		
		leftAdapter = new MyBaseAdapter(ServiceManagerWithTypesAcitivity.this, leftData,
				R.layout.classify_left_item, new String[] { "name" }, new int[] { R.id.name }) {
			
			@Override
			public void iniview(View view, int position, List<? extends Map<String, ?>> data) {
				// Only the selected row gets the highlight drawable and padding scaled by
				// Configuration.DENSITY; for example, at density 2.0 the padding becomes 20, 30,
				// 20, 30 px. The else branch resets the background of a recycled row.
				if (position == leftIndex) {
					view.setBackgroundResource(R.drawable.classify_bg);
					view.setPadding((int) (10 * Configuration.DENSITY), (int) (15 * Configuration.DENSITY), (int) (10 * Configuration.DENSITY),
							(int) (15 * Configuration.DENSITY));
				} else {
					view.setBackgroundColor(0xFFFFFFFF);
				}
			}
		};
		leftlistview.setAdapter(leftAdapter);
		
		leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The index is stored before the redraw so the adapter sees the new selection.
				leftIndex = position;
				leftAdapter.notifyDataSetChanged();
				rightData.clear();
				// The rows are copied, not shared, so the next clear of rightData leaves
				// goodsMap's lists intact.
				rightData.addAll((ArrayList<Map<String, Object>>) goodsMap.get(leftData.get(position).get("id")));
				rightAdapter.notifyDataSetChanged();
			}
		});
		rightAdapter = new MyBaseAdapter(ServiceManagerWithTypesAcitivity.this, rightData,
	               R.layout.restaurant_service_list_item, new String[] { "gn", "price", "desc" }, new int[] { R.id.tv_name, R.id.tv_price, R.id.tv_desc }) {
			
			@Override
	    	public void iniview(View view,int position,List<? extends Map<String, ?>> data){
				String picUrl = rightData.get(position).get("gpic").toString();
				ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);
				// Each bind loads the row's picture URL through the shared ImageLoader with the
				// project's default options and first-display listener.
				ImageLoader.getInstance().displayImage(picUrl, pic, ImageLoaderFuns.DefaultOptions, ImageLoaderFuns.AnimateFirstListener);
				pic.setScaleType(ImageView.ScaleType.FIT_XY);
	    	}
	    };
	    rightListview.setAdapter(rightAdapter);
	    rightListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.setClass(ServiceManagerWithTypesAcitivity.this, ServiceReleaseActivity.class);
			    // The casts expect gid and gn to be strings, while initData stores whatever JSON
			    // value the server sent.
			    intent.putExtra("RESTAURANT_SERVICE_ID", (String) rightData.get(position).get("gid"));
			    intent.putExtra("RESTAURANT_SERVICE_NAME", (String) rightData.get(position).get("gn"));
			    intent.putExtra("RESTAURANT_SERVICE_TYPE", serviceType);
			    startActivityForResult(intent, 1000);
			}
		});
	}
	
	/**
	 * Fetches the service list through DataUtil; the callback opens a progress dialog in start and
	 * dismisses it on both success and failure.
	 */
	private void load() {
		DataUtil dataUtility = new DataUtil();
		dataUtility.GetRestaurantServiceList(serviceType, new TaskCallback() {
			
			// Kept per request so processResp and fail close the dialog that start opened, which
			// relies on start running first.
			Dialog dialog;
			
			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(ServiceManagerWithTypesAcitivity.this, "", "加载中...");
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				// rightData is emptied before parsing, so a non-zero result or malformed JSON
				// leaves the right list empty while leftData keeps its previous types.
				rightData.clear();
				try {
					JSONObject obj = new JSONObject(resp);
					// Only result 0 counts as success; data._glst is a flat array of rows, each
					// carrying its type's tpid and tpn.
					if (obj.getInt("result") == 0) {
						JSONArray array = obj.getJSONObject("data").getJSONArray("_glst");
						initData(array);
						leftIndex = 0;
						leftAdapter.notifyDataSetChanged();
						// an empty list has no first type to show
						if (!leftData.isEmpty()) {
							rightData.addAll((ArrayList<Map<String, Object>>) goodsMap.get(leftData.get(0).get("id")));
						}
					}
				} catch (JSONException e) {
				}
				// Runs whether or not parsing succeeded, so the right list is redrawn after every
				// response.
				rightAdapter.notifyDataSetChanged();
			}

			@Override
			public void fail() {
				dialog.dismiss();
			}
		}, this);
	}
	
	/**
	 * Rebuilds goodsMap and leftData from flat rows: the first row with a new tpid adds that type,
	 * and each row with a non-empty gid adds a service under its type. For example, rows (t1, g1),
	 * (t1, g2), (t2, "") give two types, t1 with two services and t2 with none, so a type can be
	 * listed with an empty right pane.
	 */
	@SuppressWarnings("unchecked")
	private void initData(JSONArray tagsArray) {
		JSONObject tag;
		try {
			goodsMap.clear();
			leftData.clear();
			ArrayList<Map<String, Object>> tpDataList;
			for (int i = 0; i < tagsArray.length(); i++) {
				tag = tagsArray.getJSONObject(i);
				String tpid = tagsArray.getJSONObject(i).getString("tpid");
				String tpn = tagsArray.getJSONObject(i).getString("tpn");
				// A repeated tpid reuses the existing list, and the tpn of the later row is
				// ignored.
				if (goodsMap.get(tpid) == null) {
					goodsMap.put(tpid, new ArrayList<Map<String, Object>>());
					Map<String, String> typeMap = new HashMap<String, String>();
					typeMap.put("id", tpid);
					typeMap.put("name", tpn);
					leftData.add(typeMap);
				}
				if (!"".equals(tag.get("gid"))) {
					Map<String, Object> goods = new HashMap<String, Object>();
					// JSONObject.get throws for a missing key. A row lacking gid, gn, price, gpic or
					// desc therefore stops parsing there, and only the earlier rows are kept.
					goods.put("gid", tag.get("gid"));
					goods.put("gn", tag.get("gn"));
					// The price is stored with a yuan sign already prefixed, ready for display.
					goods.put("price", "￥" + tag.get("price"));
					goods.put("gpic", tag.get("gpic"));
					goods.put("desc", tag.get("desc"));
					tpDataList = (ArrayList<Map<String, Object>>) goodsMap.get(tpid);
					tpDataList.add(goods);
				}
			}
		} catch (JSONException e) {
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including returns from the screens started with code 1000, so
		// changes made there show up without any result handling here.
		load();
	}

}
