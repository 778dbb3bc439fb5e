/*
 * Shows the financial products fetched from the server and opens FinanicalReleaseActivity to
 * publish a new one or edit an existing one. onCreate sets up the title bar, then init builds the
 * adapter and list, and load fills them. load runs again on each refresh callback and each time an
 * activity started with request code 1000 returns. dataList is shared by the adapter, the item
 * click handler and load, which clears and refills it in place so the adapter keeps pointing at
 * the same list.
 */
package com.quariren.mckn.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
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

public class FinanicalManagerAcitivity extends BaseActivity {

	private PullToRefreshListView listview;
	MyBaseAdapter adapter;
	/**
	 * Each row holds the keys pid, pn, prate, ftolmny, durnum, durunit and state, all as strings,
	 * put there by load.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_finanical_manager_list);
		setTopText("充值发布");
		setRightText("发布", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FinanicalManagerAcitivity.this, FinanicalReleaseActivity.class);
				// Request code 1000 is the one onActivityResult reloads on, so the list refreshes
				// when the release screen closes.
				startActivityForResult(intent, 1000);
			}
		});
		setLeftButton(R.drawable.tit_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// init must run before load, because load's callbacks use listview and adapter.
		init();
		load();
	}

	private void init() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// The key array and the view-id array pair up by index, so pn goes to tv_name, prate to
		// tv_rate and so on; state is not bound here but read in iniview.
		adapter = new MyBaseAdapter(this, dataList,R.layout.restaurant_finanical_list_item, 
				new String[]{"pn", "prate", "ftolmny", "durnum", "durunit"}, new int[]{
				R.id.tv_name, R.id.tv_rate, R.id.tv_money, R.id.tv_time, R.id.tv_time_unit}) {
			@Override
			public void iniview(View view, int position, List<? extends Map<String, ?>> data) {
				// Chooses the status icon from the row's state code; codes 2 and 4 share one
				// drawable, and a code outside 0 to 5 sets no image.
				String state = data.get(position).get("state").toString();
				ImageView iv = (ImageView) view.findViewById(R.id.iv_state);
				if ("0".equals(state)) {
					iv.setImageResource(R.drawable.ico_dsh);
				} else if ("1".equals(state)) {
					iv.setImageResource(R.drawable.ico_ych);
				} else if ("2".equals(state) || "4".equals(state)) {
					iv.setImageResource(R.drawable.ico_wtg);
				} else if ("3".equals(state)) {
					iv.setImageResource(R.drawable.ico_shz);
				} else if ("5".equals(state)) {
					iv.setImageResource(R.drawable.ico_ytg);
				}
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
		// With Mode.DISABLED no pull gesture is offered, so in practice the list reloads from
		// onCreate and onActivityResult.
		listview.setMode(Mode.DISABLED);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FinanicalManagerAcitivity.this, FinanicalReleaseActivity.class);
				// the list's header view shifts item positions by one
				intent.putExtra("FINANICAL_PRODUCT_ID", dataList.get(position - 1).get("pid").toString());
				startActivityForResult(intent, 1000);
			}
		});
	}

	private void load() {
		DataUtil util = new DataUtil();
		util.GetFinanicalProductList(new TaskCallback() {
			@Override
			public void start() {
			}

			@Override
			public void fail() {
				// Ends the refresh indicator on failure too; dataList keeps the rows it already
				// had.
				listview.onRefreshComplete();
			}

			@Override
			public void processResp(String resp) {
				listview.onRefreshComplete();
				// Clearing comes before parsing, so a non-zero result or a parse error leaves the
				// list empty and shows the no-data background.
				dataList.clear();
				try {
					JSONObject obj = new JSONObject(resp);
					// Expects a response of the form result 0 with data._plst as an array of
					// product objects; a missing field throws and stops the loop, keeping the rows
					// added so far.
					if (obj.getInt("result") == 0) {
						JSONArray array = obj.getJSONObject("data").getJSONArray("_plst");
						for (int i = 0; i < array.length(); i++) {
							JSONObject product = array.getJSONObject(i);
							Map<String, Object> tm = new HashMap<String, Object>();
							tm.put("pid", product.getString("pid"));
							tm.put("pn", product.getString("pn"));
							tm.put("prate", product.getString("prate"));
							tm.put("ftolmny", product.getString("ftolmny"));
							tm.put("durnum", product.getString("durnum"));
							tm.put("durunit", product.getString("durunit"));
							tm.put("state", product.getString("state"));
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
				// The adapter reads dataList directly, so it only needs to be told that the
				// contents changed.
				adapter.notifyDataSetChanged();
			}
		}, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload does not depend on resultCode, so backing out of the release screen also
		// fetches the list again.
		if (requestCode == 1000) {
			load();
		}
	}
}
