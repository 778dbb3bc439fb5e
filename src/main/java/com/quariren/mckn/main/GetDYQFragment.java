/*
 * Shows a paged, pull-to-refresh list of vouchers from the server and lets the user claim one.
 * newInstance keeps one fragment per slot 0–2 in a static array until destroy resets it, and
 * onCreate reads position and tid from the arguments it set. onCreateView inflates the view once,
 * binds the adapter through init and starts the first load. load fetches page pagindex, clears the
 * list only on page 1, appends parsed rows, advances the page and switches to pull-down-only after
 * the last page. Pull-down, reLoad(String) and a successful claim all restart at page 1.
 */
package com.quariren.mckn.main;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.quariren.mckn.util.GoodsInfo_V2;
import com.quariren.mckn.view.PagerSlidingTabStrip_new;
import com.zj.foot_city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDYQFragment extends Fragment {

	private static final String ARG_POSITION = "position";

	/**
	 * One instance per tab slot, shared by every caller in the process; only positions 0–2 fit.
	 * destroy swaps in an empty array so the next newInstance builds fresh fragments.
	 */
	private static GetDYQFragment[] staticShopListFragment = new GetDYQFragment[3];
	GoodsInfo_V2 goodsInfo_V2;

	MyBaseAdapter adapter, leftAdapter;
	ListView leftlistview;

	private PullToRefreshListView listview;
	private View view;

	private int[] typeIds = new int[] { 12, 22, 31 };

	private int position;

	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	PagerSlidingTabStrip_new tabs;
	/**
	 * Next page to request, starting at 1; each successful load increments it, so after page 1
	 * arrives it holds 2.
	 */
	int pagindex = 1;

	private List<Map<String, String>> leftData = new ArrayList<Map<String, String>>();
	public String tid;
	int leftindex = 0;
	int rightIndex = 0;

	public static void destroy() {
		staticShopListFragment = new GetDYQFragment[3];
	}

	/**
	 * When a fragment is already cached for position, id and scrollView are ignored, so that
	 * fragment's tid changes only through reLoad(String).
	 */
	public static GetDYQFragment newInstance(int position, String id, PullToRefreshScrollView scrollView) {
		if (staticShopListFragment[position] == null) {
			GetDYQFragment f = new GetDYQFragment();
			Bundle b = new Bundle();
			b.putInt(ARG_POSITION, position);
			b.putString("tid", id);
			f.setArguments(b);
			staticShopListFragment[position] = f;
			return f;
		} else {
			return staticShopListFragment[position];
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments exist only when the fragment was built by newInstance.
		position = getArguments().getInt(ARG_POSITION);
		tid = getArguments().getString("tid");
	}

	/**
	 * Needs onCreateView to have run, since listview is assigned there. The stored tid is not
	 * passed by load, which sends only the page number.
	 */
	public void reLoad(String id) {
		tid = id;
		pagindex = 1;
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		load();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuse the cached view, detaching it from its previous parent first
		if (view != null) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		} else {
			// Inflation, listener setup, init and the first load run only on the first call; later
			// calls return the same view with its list intact.
			view = inflater.inflate(R.layout.shop_list_, container, false);

			listview = (PullToRefreshListView) view.findViewById(R.id.listview);
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Restoring BOTH undoes the PULL_FROM_START mode that load sets after the last
					// page, so paging works again after a refresh.
					pagindex = 1;
					listview.setMode(PullToRefreshBase.Mode.BOTH);
					load();

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Requests the page left in pagindex by the previous load, and load appends it
					// to dataList.
					load();
				}
			});

			init();
			load();

		}
		return view;
	}

	public void reLoad() {
		// Uses the current pagindex, so after a successful load this fetches and appends the next
		// page rather than refreshing page 1.
		load();
	}

	private void init() {

		// The keys must match those load puts into each row; the values are already formatted
		// text.
		adapter = new MyBaseAdapter(getActivity(), dataList, R.layout.getdyq_item, new String[] { "mny", "cl", "day", "et" }, new int[] { R.id.VoucherDenoMoney,
				R.id.VoucherConsumeMoney, R.id.ValidDay, R.id.ValidEndTime }) {
			@Override
			public void iniview(View view, final int position, List<? extends Map<String, ?>> data) {
				final Map<String, Object> voucherMap = dataList.get(position);

				TextView VoucherType = (TextView) view.findViewById(R.id.VoucherType);
				LinearLayout VoucherBG = (LinearLayout) view.findViewById(R.id.VoucherBG);
				Button submit = (Button) view.findViewById(R.id.submit);
				String typeText = "";
				// ctp 1 and 4 share the same styling. Any other value not listed leaves the label
				// empty and sets no backgrounds.
				if ("1".equals((String) voucherMap.get("ctp")) || "4".equals((String) voucherMap.get("ctp"))) {
					typeText = "工厂抵用券";
					if(!"".equals(voucherMap.get("cdesc"))){
						typeText += "(限"+voucherMap.get("cdesc")+"商品)";
					}
					VoucherBG.setBackgroundResource(R.drawable.but_money3);
					submit.setBackgroundResource(R.drawable.voucher_button_1);
				} else if ("2".equals((String) voucherMap.get("ctp"))) {
					typeText = "商家抵用券";
					VoucherBG.setBackgroundResource(R.drawable.but_money2);
					submit.setBackgroundResource(R.drawable.voucher_button_2);
				} else if ("3".equals((String) voucherMap.get("ctp"))) {
					typeText = "平台抵用券";
					VoucherBG.setBackgroundResource(R.drawable.but_money1);
					submit.setBackgroundResource(R.drawable.voucher_button_3);
				}
				if("1".equals((String) voucherMap.get("isnew"))){
					typeText += "(新用户专享)";
				}
				VoucherType.setText(typeText);
				// Throws if a row lacks cln; load always fills it.
				String cln = voucherMap.get("cln").toString();
				TextView VoucherLimitName = (TextView) view.findViewById(R.id.VoucherLimitName);
				VoucherLimitName.setText(Html.fromHtml("仅限在<big>" + cln + "</big>使用"));



				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The row is read again when the button is clicked, using the position
						// captured when the view was bound.
						Map<String, Object> map = dataList.get(position);
						new DataUtil().ReceiveCoupon((String) map.get("cid"), new TaskCallback() {
							Dialog dialog;

							@Override
							public void start() {
								dialog = DialogUtil.showProgressDialog(getActivity(), "", "");
							}

							@Override
							public void processResp(String resp) {
								dialog.dismiss();
								try {
									JSONObject obj = new JSONObject(resp);
									// A result of 0 means the claim succeeded, and the list
									// reloads from page 1. Otherwise the data field holds the
									// message that is shown.
									if (obj.getInt("result") == 0) {
										Toast.makeText(getActivity(), "抵用券领取成功", Toast.LENGTH_SHORT).show();
										pagindex = 1;
										load();
									} else {
										Toast.makeText(getActivity(), obj.getString("data"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {

								}
							}

							@Override
							public void fail() {
								dialog.dismiss();
							}
						}, getActivity());
					}
				});
			}

		};
		adapter.setViewBinder();

		listview.setAdapter(adapter);

	}

	private void load() {

		// The progress dialog opened in start is dismissed on both the success and failure paths,
		// and the pull gesture is ended on both.
		new DataUtil().GetCouponList4Receive(pagindex + "", new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(getActivity(), "", "正在加载中...");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				listview.onRefreshComplete();
				// Only page 1 replaces the list; later pages append. A page-1 response that fails
				// to parse therefore leaves the list empty.
				if (pagindex == 1) {
					dataList.clear();
				}
				try {
					JSONObject obj = new JSONObject(resp);
					if (obj.getInt("result") == 0) {
						obj = obj.getJSONObject("data");

						JSONObject _pgi = obj.getJSONObject("_pgi");
						// For example, with pcnt 3 and pagindex 3, pull-up is disabled and
						// pagindex becomes 4.
						if (pagindex >= _pgi.getInt("pcnt")) {
							listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						pagindex++;
						JSONArray array = obj.getJSONArray("_cplst");
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("cid", array.getJSONObject(i).getString("cid"));
							map.put("mny", "￥" + array.getJSONObject(i).getString("mny"));
							map.put("cl", "满" + array.getJSONObject(i).getString("cl") + "元使用");
							map.put("cln", array.getJSONObject(i).getString("cln"));
							map.put("cdesc", array.getJSONObject(i).getString("cdesc"));
							map.put("day", "有效期：" + array.getJSONObject(i).getString("day") + " 天");
							map.put("et", "截止日期：" + array.getJSONObject(i).getString("et"));
							map.put("ctp", array.getJSONObject(i).getString("ctp"));
							map.put("isnew", array.getJSONObject(i).getString("isnew"));
							dataList.add(map);
						}
					}
				} catch (JSONException e) {

				}
				// An empty list shows a placeholder background with a transparent divider.
				// Otherwise the list is set to full width, no padding and a white background.
				if (dataList.size() == 0) {
					listview.getRefreshableView().setBackgroundResource(R.drawable.nodate2_);
					listview.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
				} else {
					ViewGroup.LayoutParams params = listview.getRefreshableView().getLayoutParams();
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					listview.getRefreshableView().setPadding(0, 0, 0, 0);
					listview.getRefreshableView().setLayoutParams(params);
					listview.getRefreshableView().setBackgroundColor(Color.WHITE);
				}

				adapter.notifyDataSetChanged();
			}

			@Override
			public void fail() {
				dialog.dismiss();
				listview.onRefreshComplete();
			}
		}, getActivity());

	}

}
