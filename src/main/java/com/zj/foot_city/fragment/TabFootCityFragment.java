/*
 * Shows a pull-to-refresh list of merchants that can be filtered by one of three checkbox tabs:
 * category, area then market, or nearby. Every server call goes through httpUtil, which builds a
 * parameter map from a mark ("area", "market" or "merchant") and a request type, sends it, and
 * routes the parsed list back. Areas open the two-column picker, markets fill its right column,
 * and merchants replace or extend the shared static merchants list. The fields requestType,
 * pageNum, areaId, marketId, bigAttrValue and lastBox carry the current filter, so later pulls and
 * pages fetch with the same settings. onCreateView must run first, because it assigns the views,
 * the static list, adapter and handler, and the location client that everything else uses.
 */
package com.zj.foot_city.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zj.foot_city.R;
import com.zj.foot_city.activity.MapOverlayActivity;
import com.zj.foot_city.activity.MerchantHomeActivity;
import com.zj.foot_city.activity.SearchActivity;
import com.zj.foot_city.adapter.ClasPopLeftAdapter;
import com.zj.foot_city.adapter.ClasPopRightAdapter;
import com.zj.foot_city.adapter.MerchantListAdapter;
import com.zj.foot_city.adapter.TypePopuListAdapter;
import com.zj.foot_city.comm.MyApplication;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.AreaObj;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.MarketObj;
import com.zj.foot_city.obj.Merchant;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFootCityFragment extends Fragment {

	private View v;
	private TextView tvTitle;
	/**
	 * Static, so it is shared by every instance of this fragment and replaced each time
	 * onCreateView runs.
	 */
	public static MerchantListAdapter merAdapter;
	Map<String, List<String>> map = new HashMap<String, List<String>>();
	/**
	 * Row last tapped in the left area column; its background is reset to white when another row
	 * is tapped.
	 */
	private View vLast;
	private ListView lvAreaLeft, lvAreaRight;
	private ListView lvType;
	private CheckBox cbType, cbArea, cbNearby;
	private LinearLayout lySelect;
	private RadioGroup group;
	/**
	 * Filter sent as "type" for merchant requests: 0 adds no filter field, 1 a category, 2 an area
	 * and market, 3 the nearby flag. Pull refreshes reuse it.
	 */
	private int requestType;
	private ImageView ivRefresh;
	private List<AreaObj> areas;
	private ArrayList<MarketObj> markets;
	private String areaId, marketId, distance, bigAttrValue;
	private PullToRefreshListView lvData;
	/**
	 * Backing list of merAdapter and the list handed to the map screen. Page 1 replies clear it,
	 * and later pages append to it.
	 */
	public static List<Merchant> merchants;
	public static int markInt = 0;
	/**
	 * One-based page sent as "page". Any new filter resets it to 1, and each pull-up adds one.
	 */
	public int pageNum = 1;
	private List<String> arrNames;
	private String[] arrName;
	/**
	 * Static, so other code can post to it. A what of 0 reloads with type 0, and a what of 1
	 * reloads with msg.obj as the category.
	 */
	public static Handler myHandler;
	/**
	 * Tab whose panel was opened last. It starts as cbType so the click handlers never see null.
	 */
	private CheckBox lastBox;

	private LocationClient mLocationClient;

	/**
	 * Coordinate type handed to the location option in InitLocation.
	 */
	private String tempcoor = "gcj02";

	/**
	 * No request is sent here, so the merchant list stays empty until a handler message, a filter
	 * tap or a pull.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is returned unattached; the fragment manager adds it to the container.
		v = inflater.inflate(R.layout.activity_navigation_footcity, container, false);
		// 定位初始化
		mLocationClient = MyApplication.mLocationClient;

		Button btnMap = (Button) v.findViewById(R.id.btn_Left);
		tvTitle = (TextView) v.findViewById(R.id.tv_title);
		Button btnSearch = (Button) v.findViewById(R.id.btn_right);
		lySelect = (LinearLayout) v.findViewById(R.id.foot_city_ly_select);
		lvType = (ListView) v.findViewById(R.id.foot_cityType);
		lvAreaLeft = (ListView) v.findViewById(R.id.foot_cityAreaLeft);
		lvAreaRight = (ListView) v.findViewById(R.id.foot_cityAreaRight);
		lvData = (PullToRefreshListView) v.findViewById(R.id.foot_city_lv_data);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page;
		// both are handled in lvRefershListener.
		lvData.setMode(Mode.BOTH);
		ImageButton ibCancel = (ImageButton) v
				.findViewById(R.id.foot_city_cancle_btn);
		cbType = (CheckBox) v.findViewById(R.id.foot_city_rb_type);
		cbArea = (CheckBox) v.findViewById(R.id.foot_city_rb_city);
		cbNearby = (CheckBox) v.findViewById(R.id.foot_city_rb_nearby);

		lastBox = cbType;

		cbType.setOnClickListener(new checkClickChange());
		cbArea.setOnClickListener(new checkClickChange());
		cbNearby.setOnClickListener(new checkClickChange());

		lvType.setOnItemClickListener(new TypeItemClick());
		lvAreaLeft.setOnItemClickListener(new LeftItemClick());
		lvAreaRight.setOnItemClickListener(new RightItemClick());

		lvData.setOnItemClickListener(new MerchantItemClick());
		lvData.setOnRefreshListener(new lvRefershListener());
		ibCancel.setOnClickListener(new BtnClick());

		TextView tvCurrentLoc = (TextView) v
				.findViewById(R.id.foot_city_tv_currentLoc);
		ivRefresh = (ImageView) v.findViewById(R.id.foot_city_iv_refresh);
		// The address label and the refresh icon are placed in MyApplication statics so code
		// outside this fragment can reach them.
		MyApplication.tvAddress = tvCurrentLoc;
		MyApplication.ivRefresh = ivRefresh;

		btnMap.setBackgroundResource(R.drawable.foot_city_left_btn);
		tvTitle.setText(getResources().getString(R.string.navigation_footcity));
		btnSearch.setBackgroundResource(R.drawable.topbar_search);

		btnMap.setOnClickListener(new BtnClick());
		btnSearch.setOnClickListener(new BtnClick());
		ivRefresh.setOnClickListener(new BtnClick());

		// This must come after ivRefresh and mLocationClient are assigned, because InitLocation
		// uses both.
		InitLocation();

		// The list must exist before the adapter that wraps it is built.
		merchants = new ArrayList<Merchant>();
		merAdapter = new MerchantListAdapter(getActivity(), merchants);
		lvData.setAdapter(merAdapter);

		initHandler();

		return v;
	}

	/**
	 * Overrides dispatchMessage, so the reload runs after normal dispatch. Every message resets
	 * pageNum to 1, even a what value that no case handles.
	 */
	private void initHandler() {
		myHandler = new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				pageNum = 1;
				switch (msg.what) {
				case 0:
					requestType = 0;
					httpUtil("merchant", requestType);
					break;
				case 1:
					lySelect.setVisibility(View.GONE);
					// msg.obj must be non-null here. Its string form becomes the category value
					// sent with type 1.
					bigAttrValue = msg.obj.toString();
					requestType = 1;
					httpUtil("merchant", requestType);
					break;
				}

			}
		};
	}

	/**
	 * Shows only the category column in the panel and rebuilds arrNames from the string array each
	 * time. TypeItemClick relies on each row position matching its index in arrNames.
	 */
	public void alertTypeSelect() {

		lySelect.setVisibility(View.VISIBLE);
		lvType.setVisibility(View.VISIBLE);
		lvAreaLeft.setVisibility(View.GONE);
		lvAreaRight.setVisibility(View.GONE);
		arrNames = new ArrayList<String>();
		arrName = getResources().getStringArray(R.array.type_name);
		for (int i = 0; i < arrName.length; i++) {
			arrNames.add(arrName[i]);
		}
		TypePopuListAdapter adapter = new TypePopuListAdapter(arrNames,
				getActivity());
		lvType.setAdapter(adapter);
	}

	/**
	 * 商圈位置筛选
	 */
	public void alertArearSelect() {
		// Called from the area reply right after areas is replaced with a fresh list, so the
		// prepended entry is added once per fetch. Every server area therefore sits one position
		// lower in the left column.
		lySelect.setVisibility(View.VISIBLE);

		lvType.setVisibility(View.GONE);
		lvAreaLeft.setVisibility(View.VISIBLE);
		lvAreaRight.setVisibility(View.VISIBLE);

		AreaObj allA = new AreaObj(0, "全部");
		areas.add(0, allA);

		ClasPopLeftAdapter adapter = new ClasPopLeftAdapter(areas,
				getActivity(), this.getActivity().getWindowManager()
						.getDefaultDisplay().getHeight() / 12);
		lvAreaLeft.setAdapter(adapter);
		if (lvAreaLeft != null) {
			lvAreaLeft.setSelection(0);
		}
		// The area id starts from the entry just put at index 0. Markets for it are then loaded
		// with type 10, so no dialog appears.
		areaId = new StringBuilder().append(areas.get(0).getId()).toString();

		httpUtil("market", 10);
	}

	/**
	 * mark picks the endpoint and type picks the filter fields and whether a dialog shows. Every
	 * request carries the coordinates from LocationInfo, with latitude under the key "ds".
	 */
	public void httpUtil(final String mark, final int type) {
		// Without a connection nothing is sent and no dialog appears.
		if (Util.isConnectionInterNet(getActivity())) {
			// type 10 loads the market list silently, without a loading dialog
			if (type != 10) {
				DialogUtil.showLoadDialog(getActivity(),
						R.string.dialog_str);
			}
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("lg", LocationInfo.getInstance().getLng());
			params.put("ds", LocationInfo.getInstance().getLat());

			UrlObj url = null;
			// Every call in this class passes one of these three marks, so url is set before it is
			// encoded.
			if ("area".equals(mark)) {
				params.put("pId", LocationInfo.getInstance().getCityId());
				url = new UrlObj("area", "getAreaByPId",
						params);
			} else if ("market".equals(mark)) {
				params.put("areaId", areaId);
				url = new UrlObj("market", "getMarketByAreaId",
						params);
			} else if ("merchant".equals(mark)) {
				// Example: a pull-up after choosing a market sends type 2 with marketId, areaId,
				// cityId and page 2. Type 0 sends only the common fields.
				if (type == 2) {
					params.put("marketId", marketId);
					params.put("areaId", areaId);
				} else if (type == 1) {

					params.put("bigAttrValue", bigAttrValue);
				} else if (type == 3) {
					params.put("nearByFlag", "true");
				}
				params.put("type", type);
				params.put("cityId", LocationInfo.getInstance().getCityId());
				params.put("page", pageNum);

				url = new UrlObj("shop", "getShopByParam", params);

			}
			// The whole request is encoded into the single "command" parameter.
			String par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			HttpClientUtil httpUtil = new HttpClientUtil(this.getActivity(),
					urlP, new CallBackJsonHandler() {

						@Override
						public void handler(String json) {
							// Mirrors the check above, so the dialog is dismissed only when it was
							// shown.
							if (type != 10) {
								DialogUtil.dismissProgressDialog();
							}

							if (json != null && !"".equals(json)) {
								AnalyzeJson analyzeJson = AnalyzeJson
										.getInstance(
												json,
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
														if ("area"
																.equals(mark)) {
															areas = new ArrayList<AreaObj>();

															for (Object obj : list) {
																areas.add((AreaObj) obj);
															}
															alertArearSelect();

														} else if ("merchant"
																.equals(mark)) {
															// Page 1 replaces the list and later pages append to
															// it.
															if (pageNum == 1) {
																merchants
																		.clear();
															}

															for (Object obj : list) {
																merchants
																		.add((Merchant) obj);
															}
															merAdapter
																	.notifyDataSetChanged();
															new FinishRefresh()
																	.execute();
															// Example: 20 rows are shown and page 2 returns 10.
															// The size becomes 30, so row 20 is selected and the
															// first new merchant is placed at the top.
															if (pageNum > 1) {
																lvData.getRefreshableView().setSelection(merchants
																		.size()
																		- list.size());
															}

														} else if ("market"
																.equals(mark)) {
															// Each market reply replaces the list and gives the
															// right column a new adapter, so RightItemClick
															// positions index this list.
															markets = new ArrayList<MarketObj>();
															for (Object obj : list) {
																markets.add((MarketObj) obj);
															}
															ClasPopRightAdapter radapter = new ClasPopRightAdapter(
																	markets,
																	getActivity(),
																	getActivity()
																			.getWindowManager()
																			.getDefaultDisplay()
																			.getHeight() / 12);
															lvAreaRight
																	.setVisibility(View.VISIBLE);
															lvAreaRight
																	.setAdapter(radapter);
														}
													}
												});
								// Merchant replies and area or market replies use different
								// parsers; the area parser is told which mark it is reading.
								if ("merchant".equals(mark)) {
									analyzeJson.AnalyzeLikeListJson(false);
								} else {
									analyzeJson.AnalyzeAreaListJson(mark);
								}
							} else if ("merchant".equals(mark)) {
								// Nothing came: the pulled header closes and a pulled-up page is asked again.
								pageNum = Math.max(1, pageNum - 1);
								new FinishRefresh().execute();
							}
						}
					});
			httpUtil.HttpClient();
		} else if ("merchant".equals(mark)) {
			// As for an empty reply below: the header closes and the pulled-up page is asked again.
			pageNum = Math.max(1, pageNum - 1);
			new FinishRefresh().execute();
		}

	}

	/**
	 * Sets the client to high-accuracy mode with the coordinate type in tempcoor and asks for an
	 * address. It then starts the refresh icon spinning and starts the client.
	 */
	private void InitLocation() {
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType(tempcoor);// 返回的定位结果坐标类型
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.foot_city_iv_refresh);
		ivRefresh.startAnimation(anim);
		// 开启定位
		mLocationClient.start();
	}

	@Override
	public void onPause() {
		// Closes any loading dialog so it does not stay up after the fragment leaves the screen.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		DialogUtil.dismissProgressDialog();
		// Clears only this fragment's reference; the static client in MyApplication keeps its own.
		mLocationClient = null;
		super.onDestroy();
	}

	/**
	 * Row 0 clears the category by sending an empty value. Any other row sends its position, so
	 * row 3 sends "3". The label comes from arrNames, which alertTypeSelect filled when it opened
	 * this list.
	 */
	class TypeItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			view.setBackgroundResource(R.color.forget_pwd_color);
			lvType.setVisibility(View.GONE);
			lySelect.setVisibility(View.GONE);
			if (position == 0) {
				bigAttrValue = "";
			} else {
				bigAttrValue = new StringBuilder().append(position).toString();
			}
			cbType.setText(arrNames.get(position));
			pageNum = 1;
			requestType = 1;
			httpUtil("merchant", requestType);
			lastBox.setChecked(false);
			cbType.setTextColor(getResources().getColor(R.color.forget_pwd_color));

		}

	}

	/**
	 * Row 0 closes the picker and reloads with type 0. Any other row sets areaId and loads that
	 * area's markets with the current requestType, so a loading dialog shows because that type is
	 * not 10.
	 */
	class LeftItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			if (vLast != null) {
				vLast.setBackgroundResource(R.color.white);
			}

			v.setBackgroundResource(R.color.background_color);

			if (position == 0) {
				lvType.setVisibility(View.GONE);
				lySelect.setVisibility(View.GONE);
				lvAreaLeft.setVisibility(View.GONE);
				lvAreaRight.setVisibility(View.GONE);
				pageNum = 1;
				requestType = 0;
				httpUtil("merchant", requestType);
				lastBox.setChecked(false);
				cbArea.setTextColor(getResources().getColor(R.color.forget_pwd_color));

			} else {

				areaId = new StringBuilder().append(
						areas.get(position).getId()).toString();

				httpUtil("market", requestType);
			}
			// Remembered so its highlight can be cleared on the next tap.
			vLast = v;

		}
	}

	/**
	 * Names longer than four characters are cut with an ellipsis, so a seven-character name shows
	 * as its first four characters followed by "...". Shorter names show as they are.
	 */
	class RightItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			cbArea.setTextColor(getResources().getColor(R.color.forget_pwd_color));
			lySelect.setVisibility(View.GONE);
			marketId = new StringBuilder().append(
					markets.get(position).getMarketId()).toString();

			String s = markets.get(position).getMarketName().length() > 4 ? new StringBuilder()
					.append(markets.get(position).getMarketName()
							.substring(0, 4)).append("...").toString()
					: markets.get(position).getMarketName();
			cbArea.setText(s);
			// Switches to the area and market filter, starting again at page 1.
			requestType = 2;
			pageNum = 1;
			httpUtil("merchant", requestType);
			lastBox.setChecked(false);
			lastBox = cbArea;

		}

	}

	/**
	 * The pull-to-refresh header takes position 0 of the inner list, so the first merchant is at
	 * position 1 and maps to index 0.
	 */
	class MerchantItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			String id = new StringBuilder().append(
					merchants.get(position - 1).getId()).toString();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("shopId", id);
			ScreenManager.getInstance().jumpHasValueActivity(getActivity(),
					MerchantHomeActivity.class, map);

		}
	}

	/**
	 * Both directions reuse the current requestType and filter fields; only pageNum differs.
	 */
	class lvRefershListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum = 1;
			httpUtil("merchant", requestType);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum++;
			httpUtil("merchant", requestType);
		}

	}

	/**
	 * Shared by four views and dispatched by id.
	 */
	class BtnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				Intent intent = new Intent(getActivity(),
						MapOverlayActivity.class);
				// merchants is created as an ArrayList, so it can be passed as a Serializable
				// extra.
				intent.putExtra("mers", (Serializable) merchants);
				startActivity(intent);
				break;
			case R.id.btn_right:
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(),
						SearchActivity.class);
				break;
			case R.id.foot_city_iv_refresh:
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.foot_city_iv_refresh);
				ivRefresh.startAnimation(anim);
				// The icon always spins, but a new fix is asked for only while the client is still
				// held and started.
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				}
				break;
			case R.id.foot_city_cancle_btn:
				// Closes the open panel and restores lastBox's colour and unchecked state.
				lastBox.setTextColor(getResources().getColor(R.color.forget_pwd_color));
				lastBox.setChecked(false);

				lySelect.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * A CheckBox has already toggled when its click listener runs, so isChecked is the new state.
	 * Any other open tab is closed first, which keeps the panels exclusive.
	 */
	class checkClickChange implements OnClickListener {

		@Override
		public void onClick(View v) {
			boolean isChecked = ((CheckBox) v).isChecked();

			if (lastBox.isChecked() && lastBox != v) {
				lastBox.setChecked(false);
				lastBox.setTextColor(getResources().getColor(R.color.forget_pwd_color));
				lySelect.setVisibility(View.GONE);
				lvType.setVisibility(View.GONE);
				lvAreaLeft.setVisibility(View.GONE);
				lvAreaRight.setVisibility(View.GONE);
			}

			switch (v.getId()) {
			case R.id.foot_city_rb_type:
				if (isChecked) {
					alertTypeSelect();
					cbType.setTextColor(getResources().getColor(R.color.main_green));
					lastBox = cbType;
					cbArea.setText("全城");
				} else {
					lySelect.setVisibility(View.GONE);
					lvType.setVisibility(View.GONE);
					lvAreaLeft.setVisibility(View.GONE);
					lvAreaRight.setVisibility(View.GONE);
					cbType.setTextColor(getResources().getColor(R.color.forget_pwd_color));

				}
				break;
			case R.id.foot_city_rb_city:
				if (isChecked) {
					// The panel opens at once, and the area reply later fills it through
					// alertArearSelect. requestType is set to 2 first, so a market tap shows a
					// dialog.
					lySelect.setVisibility(View.VISIBLE);
					cbArea.setTextColor(getResources().getColor(R.color.main_green));
					cbType.setText("分类");
					cbArea.setText("全城");

					requestType = 2;
					httpUtil("area", requestType);
					lastBox = cbArea;
				} else {
					cbArea.setTextColor(getResources().getColor(R.color.forget_pwd_color));
					lySelect.setVisibility(View.GONE);
					lvType.setVisibility(View.GONE);
					lvAreaLeft.setVisibility(View.GONE);
					lvAreaRight.setVisibility(View.GONE);
				}
				break;
			case R.id.foot_city_rb_nearby:
				// Nearby opens no panel and loads page 1 with type 3 at once.
				if (isChecked) {
					cbNearby.setTextColor(getResources().getColor(R.color.main_green));
					cbType.setText("分类");
					lySelect.setVisibility(View.GONE);
					lastBox = cbNearby;
					distance = "d";
					pageNum = 1;
					requestType = 3;
					httpUtil("merchant", requestType);
				} else {
					cbNearby.setTextColor(getResources().getColor(R.color.forget_pwd_color));
				}

				break;
			}

		}
	}

	/**
	 * The background step is empty, so onRefreshComplete runs on the main thread after the current
	 * callback ends, which closes the pull header.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lvData.onRefreshComplete();
		}
	}

}
