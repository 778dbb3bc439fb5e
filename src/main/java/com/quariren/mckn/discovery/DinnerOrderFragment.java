/*
 * Shows a paged, pull-to-refresh list of dinner orders for one of four type tabs, with each order
 * row holding a nested list of its goods. newInstance keeps one fragment per tab position in a
 * static array, so the same instance and its inflated view are reused until destroy() empties the
 * cache. onResume calls reLoad, which sets pagindex to 1 and calls load. The load callback parses
 * orders into maps in dataList, which MyListAdapter renders, and MyGoodsListAdapter renders each
 * order's goods. pagindex is shared state: pull-down resets it to 1, each response whose result is
 * 0 advances it, and reaching the page count limits the list to pull-down.
 */
package com.quariren.mckn.discovery;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quariren.mckn.control.ImageLoaderFuns;
import com.quariren.mckn.control.ListViewFuns;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.foot_city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DinnerOrderFragment extends Fragment {
	/**
	 * One cached fragment per tab position 0 to 3. newInstance fills the slots lazily, so a
	 * position outside that range throws ArrayIndexOutOfBoundsException.
	 */
	private static DinnerOrderFragment[] staticShopListFragment = new DinnerOrderFragment[4];

	public static boolean[] needflush = new boolean[] { false, false, false,
			false, false };// 是否重新加载

	/**
	 * Swaps in an empty array so later newInstance calls build fresh fragments. Instances handed
	 * out before keep working and keep their own state.
	 */
	public static void destroy() {
		staticShopListFragment = new DinnerOrderFragment[4];
	}

	/**
	 * The inflated root is kept across onCreateView calls, so the list, its adapter and the loaded
	 * rows survive when the fragment's view is torn down and rebuilt.
	 */
	private View view;

	@Override
	public void onStart() {
		super.onStart();
	}

	private static final String ARG_POSITION = "position";

	private int position;
	/**
	 * Maps tab position to the order type code sent to the server. For example, position 2
	 * requests type "3".
	 */
	private String[] types = new String[] { "1", "2", "3", "4" };
	PullToRefreshListView listview;
	/**
	 * The adapter is built over this same list object, and load() clears and appends to it in
	 * place, so the adapter sees the changes once notifyDataSetChanged runs.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	public String tid;

	MyListAdapter adapter;

	public static DinnerOrderFragment newInstance(int position,
			PullToRefreshScrollView scrollView) {
		// Returns the cached instance when there is one. Otherwise it creates a fragment whose
		// arguments carry the position that onCreate reads back.
		if (staticShopListFragment[position] == null) {

			DinnerOrderFragment f = new DinnerOrderFragment();
			Bundle b = new Bundle();
			b.putInt(ARG_POSITION, position);
			f.setArguments(b);
			staticShopListFragment[position] = f;
		}
		return staticShopListFragment[position];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments set by newInstance. Without them getArguments() returns null and this
		// line throws a NullPointerException.
		position = getArguments().getInt(ARG_POSITION);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView;

		// A kept view is detached from its old parent first, because a View can have only one
		// parent and adding it while still attached throws IllegalStateException.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			parentView = view;
		} else {
			parentView = inflater.inflate(R.layout.myorder_list, container,
					false);
			listview = (PullToRefreshListView) parentView
					.findViewById(R.id.listview);
			// Runs after listview is looked up, because init attaches the adapter to it.
			init();
			listview.setMode(Mode.BOTH);
			listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-down restarts at page 1 and restores BOTH modes, since an earlier last
					// page may have left only PULL_FROM_START. The page-1 response then clears
					// dataList.
					pagindex = 1;
					listview.setMode(Mode.BOTH);
					load();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-up requests pagindex as it stands, which the previous successful
					// response already advanced to the next page.
					load();
				}
			});
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});
			view = parentView;
		}

		return parentView;
	}

	/**
	 * The 1-based page number the next load() will request.
	 */
	int pagindex = 1;

	/**
	 * Called on every onResume, so coming back to the fragment refetches page 1 and replaces the
	 * rows.
	 */
	public void reLoad() {
		pagindex = 1;
		load();
	}

	private void init() {
		adapter = new MyListAdapter(getActivity(), dataList);
		listview.setAdapter(adapter);
	}

	private void load() {
		DataUtil du = new DataUtil();
		// Each call sends the tab's type code and the page as strings, with this callback handling
		// the reply.
		du.GetDinnerOrderList(this.types[position], pagindex + "",
				new TaskCallback() {
					// Each request's callback holds its own dialog, so processResp and fail
					// dismiss the one that start showed. That only works if start runs before
					// either of them.
					Dialog dialog;

					@Override
					public void start() {
						dialog = DialogUtil.showProgressDialog(getActivity(),
								"", "正在加载中...");

					}

					@Override
					public void processResp(String resp) {
						dialog.dismiss();
						listview.onRefreshComplete();

						// Clearing happens when the response arrives rather than before the
						// request, so old rows stay visible while the request is in flight.
						if (pagindex == 1) {
							dataList.clear();
						}
						try {
							JSONObject obj = new JSONObject(resp);
							// Only result 0 is parsed. Any other result leaves pagindex unchanged
							// and, on page 1, an already cleared list.
							if (obj.getInt("result") == 0) {
								obj = obj.getJSONObject("data");
								JSONArray array = obj.getJSONArray("_olst");
								JSONObject _pgi = obj.getJSONObject("_pgi");
								// Example: with pcnt 3, the response for page 3 finds 3 >= 3 and
								// turns off pull-up, then pagindex becomes 4.
								if (pagindex >= _pgi.getInt("pcnt")) {
									listview.setMode(Mode.PULL_FROM_START);
								}
								pagindex++;
								// If a required key is missing, getString throws JSONException.
								// That stops the loop, keeps the orders already added and leaves
								// pagindex advanced.
								for (int i = 0; i < array.length(); i++) {
									obj = array.getJSONObject(i);

									String odid = obj.getString("odid");
									String odt = obj.getString("odt");
									String state = obj.getString("state");
									String opsts = obj.getString("opsts");
									String paytpn = obj.getString("paytpn");
									String tolm = obj.getString("tolm");
									String paym = obj.getString("paym");
									String ctel = obj.getString("ctel");
									String cn = obj.getString("cn");
									Map<String, Object> tm = new HashMap<String, Object>();
									tm.put("odid", odid);
									tm.put("odt", odt);
									tm.put("state", state);
									tm.put("paytpn", paytpn);
									tm.put("opsts", opsts);
									tm.put("cn", cn);
									tm.put("ctel", ctel);
									tm.put("tolm", tolm);
									tm.put("paym", paym);

									JSONArray _gdlst = obj
											.getJSONArray("_gdlst");
									List<Map<String, String>> goodsList = new ArrayList<Map<String, String>>();
									JSONObject goods;
									for (int j = 0; j < _gdlst.length(); j++) {
										goods = _gdlst.getJSONObject(j);
										Map<String, String> goodsMap = new HashMap<String, String>();
										goodsMap.put("gdn",
												goods.getString("gdn"));
										goodsMap.put("gpurl",
												goods.getString("gpurl"));
										// Price and quantity are formatted once here. For example,
										// sp 12 with unit 份 gives "￥12/份", and qty 2 gives "X 2".
										goodsMap.put("sp",
												"￥" + goods.getString("sp")
														+ "/"
														+ goods.getString("unit"));
										goodsMap.put("qty",
												"X " + goods.getString("qty"));
										goodsMap.put("desc",
												goods.getString("desc"));

										goodsList.add(goodsMap);
									}

									tm.put("_glst", goodsList);

									dataList.add(tm);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after any response, including a non-zero result or a parse error.
						// An empty list shows the no-data background with a transparent divider;
						// otherwise the list is reset to full width, no padding and a white
						// background.
						if (dataList.size() == 0) {
							listview.getRefreshableView().setBackgroundResource(
									R.drawable.nodata_);
							listview.getRefreshableView()
									.setDivider(
											getResources().getDrawable(
													R.color.transparent));
						} else {
							ViewGroup.LayoutParams params = listview
									.getRefreshableView().getLayoutParams();
							params.width = ViewGroup.LayoutParams.MATCH_PARENT;
							listview.getRefreshableView().setPadding(0, 0, 0, 0);
							listview.getRefreshableView()
									.setLayoutParams(params);
							listview.getRefreshableView().setBackgroundColor(
									Color.WHITE);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void fail() {
						// A failed request only ends the dialog and the refresh animation.
						// dataList and pagindex keep their values, so the next pull-up asks for
						// the same page again.
						dialog.dismiss();
						listview.onRefreshComplete();
					}
				}, getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		reLoad();

	}

	/**
	 * Binds one order map to a row. Child views are looked up once per inflated row and kept in a
	 * ViewHolder stored as the row's tag.
	 */
	public class MyListAdapter extends ArrayAdapter<Map<String, Object>> {

		public MyListAdapter(Activity activity,
				List<Map<String, Object>> listItems) {
			super(activity, 0, listItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity) getContext();
			Map<String, Object> info = this.getItem(position);
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no recycled view. Otherwise the holder
			// saved in the tag is reused.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.my_dinner_order_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvConsumerName = (TextView) convertView
						.findViewById(R.id.tv_consumer_name);
				viewHolder.tvOrderCode = (TextView) convertView
						.findViewById(R.id.tv_order_code);
				viewHolder.tvOrderTime = (TextView) convertView
						.findViewById(R.id.tv_order_time);
				viewHolder.ivState = (ImageView) convertView
						.findViewById(R.id.iv_state);

				viewHolder.lvGoodsList = (ListView) convertView
						.findViewById(R.id.lv_goods_list);

				viewHolder.tvOrderNum = (TextView) convertView
						.findViewById(R.id.tv_order_count);
				viewHolder.tvOrderMoney = (TextView) convertView
						.findViewById(R.id.tv_order_money);
				// List index i matches position i in the comma-separated opsts codes.
				viewHolder.buttons = new ArrayList<TextView>();
				viewHolder.buttons.add((TextView) convertView
						.findViewById(R.id.button1));
				viewHolder.buttons.add((TextView) convertView
						.findViewById(R.id.button2));
				viewHolder.buttons.add((TextView) convertView
						.findViewById(R.id.button3));
				viewHolder.buttons.add((TextView) convertView
						.findViewById(R.id.button4));

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvConsumerName.setText("客户："
					+ info.get("cn") + "("
					+ info.get("ctel") + ")");
			viewHolder.tvOrderCode.setText("订 单 号：" + info.get("odid"));
			viewHolder.tvOrderTime.setText("订餐时间："
					+ info.get("odt"));

			// Each bind builds a new goods adapter over that order's "_glst" list, then calls
			// SetListViewHeight after the adapter is attached.
			MyGoodsListAdapter goodAdapter = new MyGoodsListAdapter(
					getActivity(), (List) info.get("_glst"));

			viewHolder.lvGoodsList.setAdapter(goodAdapter);

			ListViewFuns.SetListViewHeight(viewHolder.lvGoodsList);

			viewHolder.tvOrderNum.setText("总计:");

			// The amount shown is paym. tolm is stored in the map but is not displayed here.
			viewHolder.tvOrderMoney.setText("￥" + info.get("paym"));

			// Only states "3" and "4" set an icon. Any other state clears the image a recycled row
			// already had.
			String state = info.get("state").toString();
			if ("3".equals(state)) {
				viewHolder.ivState.setImageResource(R.drawable.icon_dxf);
			} else if ("4".equals(state)) {
				viewHolder.ivState.setImageResource(R.drawable.icon_ywc);
			} else {
				viewHolder.ivState.setImageDrawable(null);
			}

			// The first four codes fill button1..button4 in order, and any extra codes are
			// ignored. For example, "1,3" shows 取消订单 on button1 and 联系饭店 on button2. A code other
			// than 1, 3 and 9 hides its button, and so does a button with no code left for it.
			String[] operations = info.get("opsts").toString().split(",");
			for (int i = 0; i < operations.length && i < 4; i++) {
				TextView textButton = viewHolder.buttons.get(i);
				if ("1".equals(operations[i])) {
					textButton.setVisibility(View.VISIBLE);
					textButton.setText("取消订单");
					textButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				} else if ("3".equals(operations[i])) {
					textButton.setVisibility(View.VISIBLE);
					textButton.setText("联系饭店");
					textButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				} else if ("9".equals(operations[i])) {
					textButton.setVisibility(View.VISIBLE);
					textButton.setText("联系平台");

					textButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				} else {
					textButton.setVisibility(View.GONE);
				}
			}
			for (int i = operations.length; i < 4; i++) {
				viewHolder.buttons.get(i).setVisibility(View.GONE);
			}

			// Setting a new listener on each bind replaces whatever a recycled row carried from
			// its previous order.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return convertView;
		}
	}

	/**
	 * Per-row cache of child views, filled once when the row is inflated.
	 */
	class ViewHolder {
		TextView tvConsumerName = null;
		TextView tvOrderCode = null;
		TextView tvOrderTime = null;
		ImageView ivState = null;
		ListView lvGoodsList = null;
		TextView tvOrderNum = null;
		TextView tvOrderMoney = null;
		List<TextView> buttons = null;
	}

	/**
	 * Renders the goods maps built in load(). The price and quantity strings are already
	 * formatted, so values are set as they are.
	 */
	public class MyGoodsListAdapter extends
			ArrayAdapter<Map<String, String>> {

		public MyGoodsListAdapter(Activity activity,
				List<Map<String, String>> listItems) {
			super(activity, 0, listItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity) getContext();
			Map<String, String> info = this.getItem(position);
			GoodsViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.my_dinner_order_list_item_goods, null);
				viewHolder = new GoodsViewHolder();
				viewHolder.ivGoodsPic = (ImageView) convertView
						.findViewById(R.id.iv_goods_pic);
				viewHolder.tvGoodsName = (TextView) convertView
						.findViewById(R.id.tv_goods_name);
				viewHolder.tvGoodsQuantity = (TextView) convertView
						.findViewById(R.id.tv_goods_quantity);
				viewHolder.tvGoodsPrice = (TextView) convertView
						.findViewById(R.id.tv_goods_price);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GoodsViewHolder) convertView.getTag();
			}
			
			// The image request is tied to the recycled ImageView, so rebinding a row aims the
			// loader at that view with the new URL.
			ImageLoader.getInstance().displayImage(info.get("gpurl"), 
					viewHolder.ivGoodsPic, ImageLoaderFuns.DefaultOptions,
					ImageLoaderFuns.AnimateFirstListener);
			viewHolder.tvGoodsName.setText(info.get("gdn"));
			viewHolder.tvGoodsQuantity.setText(info.get("qty"));
			viewHolder.tvGoodsPrice.setText(info.get("sp"));

			return convertView;
		}
	}

	/**
	 * Per-row cache of the goods row's child views.
	 */
	class GoodsViewHolder {
		ImageView ivGoodsPic = null;
		TextView tvGoodsName = null;
		TextView tvGoodsQuantity = null;
		TextView tvGoodsPrice = null;
	}
}
