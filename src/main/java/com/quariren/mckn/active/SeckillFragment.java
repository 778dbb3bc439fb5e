/*
 * Shows one page-able list of flash-sale goods for one time slot, inside a tabbed host activity
 * that is cast to Seckill for its countdown check. newInstance caches one fragment per tab slot,
 * and onCreateView builds the list once, then calls load, which fills the shared dataList and
 * refreshes the adapter. Pull-down resets paging to page 1, and pull-up requests the next page. A
 * tap first asks the host whether the slot is open, then checks the row state, then calls
 * loadShopData, which fetches goods detail and opens SeckillShopListActivity with the raw
 * response.
 */
package com.quariren.mckn.active;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quariren.mckn.adapter.MyBaseAdapter;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.util.DialogUtil;
import com.quariren.mckn.util.GoodsFootUtil;
import com.zj.foot_city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeckillFragment extends Fragment {
	private static final String ARG_POSITION = "position";
	private int position;
	private View view;
	private PullToRefreshListView listview;
	private String tid;
	private String start;
	private String end;
	MyBaseAdapter adapter;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Cache of fragments indexed by tab position, so a position must lie in 0..23.
	 */
	private static SeckillFragment[] staticShopListFragment = new SeckillFragment[24];
	private int[] typeIds = new int[] { 12, 22, 31 };
	/**
	 * Next page to request; starts at 1 and is advanced only by a successful response in load.
	 */
	int pagindex=1;
	
	/**
	 * Replaces the whole cache so later newInstance calls build fresh fragments instead of
	 * returning ones from an earlier screen.
	 */
	public static void destroy() {
		staticShopListFragment = new SeckillFragment[24];

	}

	public static SeckillFragment newInstance(int position, String tid,
			String end, String start, PullToRefreshScrollView scrollView) {
		// An already cached fragment is returned as is, so tid, start and end passed on later
		// calls for the same position are ignored.
		if (staticShopListFragment[position] == null) {
			SeckillFragment fragment = new SeckillFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(ARG_POSITION, position);
			bundle.putString("tid", tid);
			bundle.putString("end", end);
			bundle.putString("start", start);
			fragment.setArguments(bundle);
			staticShopListFragment[position] = fragment;
		}
		return staticShopListFragment[position];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
		tid = getArguments().getString("tid");
		end = getArguments().getString("end");
		start = getArguments().getString("start");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; it must be detached from its old
		// parent before being returned again, since a view can have only one parent. Setup and the
		// first load run only when the view is first built.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {

			view = inflater.inflate(R.layout.shop_list, container, false);
			listview = (PullToRefreshListView) view.findViewById(R.id.listview);
			init();
			load();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// countdown returns -1, -2 or -3 for a slot that has not started, has ended or
					// has no times, and each of these cases shows a message and stops the tap.
					int ti=((Seckill)getActivity()).countdown(start, end);
							if(ti==-1){
								Toast.makeText(getActivity(), "活动未开始", Toast.LENGTH_SHORT).show();
								return;
							}else if(ti==-2){
								Toast.makeText(getActivity(), "活动已结束 ", Toast.LENGTH_SHORT).show();
								return;
							}else if(ti==-3){
								Toast.makeText(getActivity(), " 未设置", Toast.LENGTH_SHORT).show();
								return;
							}
							// The clicked position counts the pull-to-refresh header row ahead of
							// the data, so position 1 maps to dataList index 0.
							String state  = (String) dataList
									.get(position - 1).get("state");
					// Rows in state 2 (already taken in this slot) or 3 (sold out) are refused;
					// other states go on to the detail request.
					if(state.equals("2")){
						Toast.makeText(getActivity(), "一个时段只能参加一次哦", Toast.LENGTH_SHORT).show();
						return;
					}else if(state.equals("3")){
						Toast.makeText(getActivity(), "商品已售罄", Toast.LENGTH_SHORT).show();
						return;
					}
					loadShopData(position);
				}
			});

			listview.setMode(PullToRefreshBase.Mode.BOTH);
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-down starts over at page 1 and turns pull-up back on, since reaching
					// the last page switches it off.
					pagindex=1;
					listview.setMode(PullToRefreshBase.Mode.BOTH);
					load();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					load();
				}
			});
		}
		return view;

	}

	public void reLoad(){
		load();
	}
	private void init() {
		// The key array and id array pair up by index, for example "cp" fills R.id.cp and "skun"
		// fills R.id.type.
		adapter = new MyBaseAdapter(getActivity(), dataList, R.layout.seckill_row,
				new String[] { "icon", "name", "cp", "pp", "skun" },
				new int[] { R.id.icon, R.id.name, R.id.cp, R.id.pp, R.id.type}) {

			@Override
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
				// Any failure while applying the "ats" value is only printed, so the rest of the
				// row is still drawn.
				try {
					GoodsFootUtil.set(view,
							(String) data.get(position).get("ats"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				TextView seckill_but=(TextView)view.findViewById(R.id.seckill_but);
				ImageView state_icon=(ImageView)view.findViewById(R.id.state_icon);
				String state=(String) data.get(position).get("state");
				// The row state string picks the button text and drawables; a state outside "0" to
				// "4" leaves the recycled row views as they were.
				if(state.equals("0")){
					seckill_but.setText("未开始");
					seckill_but.setBackgroundResource(R.drawable.but_buy2);
					state_icon.setBackgroundResource(R.drawable.bg_sell4);
				}else if(state.equals("1")){
					seckill_but.setText("去秒杀");
					seckill_but.setBackgroundResource(R.drawable.but_buy1);
					state_icon.setBackgroundColor(0xffffff);
				}else if(state.equals("2")){
					seckill_but.setText("已秒杀");
					seckill_but.setBackgroundResource(R.drawable.but_buy2);
					state_icon.setBackgroundResource(R.drawable.bg_sell6);
				}else if(state.equals("3")){
					seckill_but.setText("已售罄");
					seckill_but.setBackgroundResource(R.drawable.but_buy2);
					state_icon.setBackgroundResource(R.drawable.bg_sell);
				}else if(state.equals("4")){
					seckill_but.setText("已结束");
					seckill_but.setBackgroundResource(R.drawable.but_buy2);
					state_icon.setBackgroundResource(R.drawable.bg_sell5);
				}
			}

		};
		adapter.setViewBinder();
		listview.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		// Each time this tab becomes visible the host's countdown is run again with this slot's
		// start and end; the return value is not used here.
		if (isVisibleToUser) {
			((Seckill)getActivity()).countdown(start, end);
		}
	}



	private void load() {
		new DataUtil().GetSecKillADList(tid, pagindex + "",
				new TaskCallback() {
					Dialog dialog;
					@Override
					public void start() {
						dialog = DialogUtil.showProgressDialog(getActivity(),"", "正在加载中...");
					}

						@Override
						public void processResp(String resp) {
							// The dialog and refresh spinner are closed before parsing, so they
							// close even when the response is not valid JSON.
							dialog.dismiss();
							listview.onRefreshComplete();
							try {
								JSONObject obj = new JSONObject(resp);
								if (obj.getInt("result") == 0) {
									obj = obj.getJSONObject("data");
									JSONArray array = obj.getJSONArray("_sadlst");
									// Only page 1 clears the list; later pages append to it.
									if(pagindex==1){
									dataList.clear();
									}
									JSONObject _pgi = obj.getJSONObject("_pgi");
									// With pcnt = 3, the request for page 3 sees 3 >= 3 and
									// switches to pull-down only, then pagindex becomes 4;
									// pull-down later resets it.
									if (pagindex>= _pgi.getInt("pcnt")) {
										listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									pagindex++;
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj1 = array.getJSONObject(i);
										Map<String, Object> tm = new HashMap<String, Object>();
										tm.put("id", obj1.getString("gdid"));
										tm.put("icon", obj1.getString("gpurl"));
										tm.put("name", obj1.getString("gdn"));
										tm.put("skuid", obj1.getString("skuid"));
										tm.put("skun", obj1.getString("spec"));
										tm.put("ats", "1");
										tm.put("cp", "￥" + obj1.getString("cp")
												+ "/"+obj1.getString("unit"));
										// The monthly sales value is optional, and a missing
										// "svol" field leaves "sovl" out of the row map.
										try{
											tm.put("sovl", "月销量:"
													+ array.getJSONObject(i)
															.get("svol"));
										
										}catch(Exception e){
											
										}
										tm.put("pp", "￥" + obj1.getString("pp")
												+ "/"+obj1.getString("unit"));
										tm.put("state",obj1.getString("state"));
										dataList.add(tm);
									}
								}
								// Runs also when result is nonzero, redrawing the unchanged list.
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								
							}

						}

					@Override
					public void fail() {
						dialog.dismiss();
						listview.onRefreshComplete();
					}
				}, getActivity());
	}

	private void loadShopData(final int position) {
		// The goods id of the tapped row is sent along with this tab's tid.
		new DataUtil().GetShopList((String) dataList.get(position - 1)
				.get("id"), "1", "31", tid, new TaskCallback() {
			Dialog dialog;
			
			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				listview.onRefreshComplete();
				try {
					JSONObject obj = new JSONObject(resp);
					// On success the raw response string is handed over in the intent so the next
					// screen can read it; otherwise the server's "data" text is shown as a long
					// toast.
					if (obj.getInt("result") == 0) {
						Intent intent = new Intent(getActivity(),
								SeckillShopListActivity.class);
						intent.putExtra("id",
								(String) dataList.get(position - 1).get("id"));
						intent.putExtra("seck_skuid",
								(String) dataList.get(position - 1).get("skuid"));
						intent.putExtra("name", (String) dataList.get(position - 1).get("name"));
						intent.putExtra("atid", tid);
						intent.putExtra("resp", resp);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), obj.getString("data"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					
				}

			}

			@Override
			public void fail() {
				// A failed request only closes the dialog and spinner; nothing is opened and no
				// message is shown.
				dialog.dismiss();
				listview.onRefreshComplete();
			}
		}, getActivity());
	}
}
