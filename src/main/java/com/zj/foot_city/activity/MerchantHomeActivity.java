/*
 * Shows one shop's page: name, phone, location, distance, activity text, slogan, title image, a
 * star score, a daqi badge and a product grid. getData(Type) sends one of three requests; its
 * callback stores the parsed shop in home and posts to the static handler, or stores the
 * categories in types and calls init(). Message 0 renders home. The right button fetches
 * categories, which init() flattens and alertPopuWindow shows. Tapping a child posts message 1,
 * which saves its id in typeId, closes the popup and reloads the shop through getData(3). Tapping
 * a product opens ProductDetailsActivity.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.foot_city.R;
import com.zj.foot_city.adapter.SpecialProductGrideAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.MerchantHome;
import com.zj.foot_city.obj.Product;
import com.zj.foot_city.obj.TypeChildrenObj;
import com.zj.foot_city.obj.TypeObj;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.AllTypePopupWindow;
import com.zj.foot_city.ui.MyGridView;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.ImageLoderUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantHomeActivity extends Activity {
	private TextView tvName, tvTel, tvLoc, tvDistance, tvActivity, tvSlogan;
	private ImageView ivImg, ivIsDaqi;
	private FrameLayout fl;
	private MyGridView gvData;
	private AllTypePopupWindow menuWindow; // 自定义的弹出框类
	private ViewGroup scoreGroup;
	/**
	 * Group names for the popup, in the order of types; rebuilt by init().
	 */
	private List<String> parentList;
	/**
	 * Children for each group name, keyed by that name.
	 */
	private Map<String, List<TypeChildrenObj>> childList;
	private List<TypeObj> types;
	private List<TypeChildrenObj> childItem;
	private MerchantHome home;
	/**
	 * Static, so each new instance's initHandler replaces the one handler shared through the
	 * class; the network callbacks and childItemClick all post to it.
	 */
	public static Handler handler;
	private ImageLoader mLoader;
	private DisplayImageOptions mOption;
	/**
	 * Screen height in pixels, taken in initView and used to size the category popup.
	 */
	private int height;
	private ExpandableListView expand_ctv;
	/**
	 * Category id chosen in the popup, set by message 1 and sent as sortId by getData(3).
	 */
	private int typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentList = new ArrayList<String>();
		childList = new HashMap<String, List<TypeChildrenObj>>();
		childItem = new ArrayList<TypeChildrenObj>();
		setContentView(R.layout.merchant_home);
		mLoader = ImageLoader.getInstance();
		mOption = ImageLoderUtil.getImageOptions();
		// initHandler must run before getData so the callback has a handler to post to, and
		// initView before any render so case 0 finds its views.
		initHandler();
		initView();
		getData(0);

	}

	public void data() {
		home = new MerchantHome(0, "dd", "13000000000", "shanghai", 4.0, 0.7,
				"", "", new ArrayList<Product>(), false);
		handler.sendEmptyMessage(0);

		List<TypeChildrenObj> childs = new ArrayList<TypeChildrenObj>();
		TypeChildrenObj child = new TypeChildrenObj(0, "蔬菜1");
		TypeChildrenObj child2 = new TypeChildrenObj(1, "蔬菜2");
		TypeChildrenObj child3 = new TypeChildrenObj(2, "蔬菜2");
		childs.add(child);
		childs.add(child2);
		childs.add(child3);
		TypeObj obj = new TypeObj(0, "蔬菜", childs);
		List<TypeChildrenObj> childs2 = new ArrayList<TypeChildrenObj>();
		TypeChildrenObj child4 = new TypeChildrenObj(3, "水果1");
		TypeChildrenObj child5 = new TypeChildrenObj(4, "水果2");
		TypeChildrenObj child6 = new TypeChildrenObj(5, "水果2");
		childs2.add(child4);
		childs2.add(child5);
		childs2.add(child6);
		TypeObj obj2 = new TypeObj(1, "水果", childs2);
		types = new ArrayList<TypeObj>();
		types.add(obj);
		types.add(obj2);
	}

	public void initHandler() {
		handler = new Handler() {
			private SpecialProductGrideAdapter adapter;

			@Override
			public void dispatchMessage(Message msg) {
				// 0 means home holds new shop data to render; 1 means a category child was tapped
				// and arg1 carries its id.
				switch (msg.what) {
				case 0:
					tvName.setText(home.getName());
					tvLoc.setText(home.getLoc());
					tvTel.setText(home.getTel());
					tvActivity.setText(home.getActivity());
					tvSlogan.setText(home.getSlogan());
					tvDistance.setText(home.getDistance()+"km");
					// The title image is loaded only when a url is present, so an empty one leaves
					// ivImg as it was.
					if (!TextUtils.isEmpty(home.getTitleImg()))
						mLoader.displayImage(home.getTitleImg(), ivImg);
					// Stars from an earlier render are cleared, since case 0 runs again after each
					// category reload.
					scoreGroup.removeAllViews();
					double score = home.getScore();
					boolean isInt;
					int tipLength;
					// 非整数评分多显示一个半星
					if (score % 1 == 0) {
						isInt = true;
						tipLength = (int) score;
					} else {
						isInt = false;
						tipLength = (int) score + 1;
					}
					// For 4.0 this makes four full stars; for 3.5, tipLength is 4 and the last one
					// is a half star.
					ImageView[] scoreImg = new ImageView[tipLength];
					// A score of 1 or less, giving one star or none, hides the whole star row.
					if (tipLength <= 1) {
						scoreGroup.setVisibility(View.GONE);
					}
					for (int i = 0; i < scoreImg.length; i++) {
						ImageView imageView = new ImageView(
								MerchantHomeActivity.this);
						// Each star is a 40 by 40 pixel image.
						LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(40, 40);
						imageView.setLayoutParams(pp);

						scoreImg[i] = imageView;
						if (isInt) {
							scoreImg[i]
									.setBackgroundResource(R.drawable.comment_score_icon);
						} else {
							if (i < scoreImg.length - 1) {
								scoreImg[i]
										.setBackgroundResource(R.drawable.comment_score_icon);
							} else {
								scoreImg[i]
										.setBackgroundResource(R.drawable.comment_score_ban_icon);
							}

						}

						scoreGroup.addView(imageView);
					}

					if (home.isDaqi()) {
						ivIsDaqi.setVisibility(View.VISIBLE);
					} else {
						ivIsDaqi.setVisibility(View.GONE);
					}
					// A new adapter is built on every render from the products of the current
					// home.
					adapter = new SpecialProductGrideAdapter(
							getApplicationContext(), home.getProducts());
					gvData.setAdapter(adapter);
					break;
				case 1:
					// The id is stored first because getData(3) reads typeId when it builds the
					// request.
					typeId = msg.arg1;
					menuWindow.dismiss();
					getData(3);
					break;

				}
			}

		};
	}

	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		fl = (FrameLayout) findViewById(R.id.merchant_home_fl);
		ivImg = (ImageView) findViewById(R.id.merchant_home_iv_img);
		tvName = (TextView) findViewById(R.id.merchant_home_tvName);
		tvTel = (TextView) findViewById(R.id.merchant_home_tvTel);
		tvLoc = (TextView) findViewById(R.id.merchant_home_tvLoc);
		tvDistance = (TextView) findViewById(R.id.merchant_home_tvDistance);
		tvActivity = (TextView) findViewById(R.id.merchant_home_tvActivity);
		tvSlogan = (TextView) findViewById(R.id.merchant_home_tvSlogan);
		ivIsDaqi = (ImageView) findViewById(R.id.merchant_home_iv_isDaqi);
		scoreGroup = (ViewGroup) findViewById(R.id.merchant_home_lyScore);
		gvData = (MyGridView) findViewById(R.id.merchant_home_gvData);
		ScrollView view = (ScrollView) findViewById(R.id.merch_hone_scroll);
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		btnRight.setBackgroundResource(R.drawable.foot_city_top_right_icon);
		tvTitle.setText(getResources().getString(
				R.string.foot_city_merchant_title));

		btnBlank.setOnClickListener(new btnClick());
		btnRight.setOnClickListener(new btnClick());

		gvData.setOnItemClickListener(new ItemClick());

		// Only the height is kept; it sizes the popup in alertPopuWindow.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

	}

	/**
	 * Flattens the category tree into group names and per-name child lists, then opens the popup
	 * anchored at the right button.
	 */
	public void init(List<TypeObj> type) {
		parentList = new ArrayList<String>();
		childList = new HashMap<String, List<TypeChildrenObj>>();
		for (int i = 0; i < type.size(); i++) {
			String parent = type.get(i).getName();

			parentList.add(parent);
			// A fresh list per group keeps each map entry separate; reusing one would mix children
			// across groups.
			childItem = new ArrayList<TypeChildrenObj>();
			for (int j = 0; j < type.get(i).getChilders().size(); j++) {
				childItem.add(type.get(i).getChilders().get(j));
			}
			// A repeated group name replaces the earlier entry in childList, while parentList
			// still holds both names.
			childList.put(parent, childItem);
		}
		alertPopuWindow(R.id.btn_right);
	}

	public void alertPopuWindow(int layoutId) {
		// The popup starts at the top of the title image and runs towards the bottom of the
		// screen.
		int[] location = new int[2];
		ivImg.getLocationOnScreen(location);
		int y = location[1];
		DialogUtil.dismissProgressDialog();
		int h = 0;
		// A further 200 pixels is taken off only for heights strictly between 1280 and 1920.
		// Example: height 1800 with the image at y 300 gives 1800 - 300 - 200 = 1300; at height
		// 1920 nothing is taken off.
		if (height < 1920 && height > 1280) {
			h = 200;
		}
		// childItemClick receives taps on category children.
		menuWindow = new AllTypePopupWindow(MerchantHomeActivity.this,
				new childItemClick(), height - y - h, parentList, childList);
		menuWindow.showAtLocation(
				(View) MerchantHomeActivity.this.findViewById(layoutId),
				Gravity.LEFT + Gravity.TOP, 0, y);
	}

	/**
	 * Type 0 loads the shop by its "shopId" extra and location, 1 loads the category list, and 3
	 * reloads the shop with typeId as sortId. All three share one callback that routes the parsed
	 * result by Type.
	 */
	private void getData(final int Type) {
		// When offline nothing is sent and the page keeps its current content.
		if (Util.isConnectionInterNet(this)) {
			DialogUtil.showLoadDialog(this, R.string.dialog_str);
			String par = null;
			UrlObj url = null;
			Map<String, Object> params = new HashMap<String, Object>();
			if (Type == 1) {
				// The category request sends only pId 0, with no shop id or location.
				params.put("pId", 0);
				url = new UrlObj("good", "getGoodSmallAttr", params);
			} else if (Type == 0) {
				params.put("shopId", getIntent().getStringExtra("shopId"));
				// lg is the longitude and ds the latitude.
				params.put("lg", LocationInfo.getInstance().getLng());
				params.put("ds", LocationInfo.getInstance().getLat());
				url = new UrlObj("shop", "showShopMessage", params);
			} else if (Type == 3) {
				params.put("sortId", typeId);
				Log.e("typeId", typeId + "");
				params.put("shopId", getIntent().getStringExtra("shopId"));
				params.put("lg", LocationInfo.getInstance().getLng());
				params.put("ds", LocationInfo.getInstance().getLat());
				url = new UrlObj("shop", "showShopMessage", params);
			}
			par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			HttpClientUtil httpUtil = new HttpClientUtil(
					getApplicationContext(), urlP, new CallBackJsonHandler() {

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
													public void returnObject(
															Object obj) {
														// Only a non-null object is stored and rendered; a
														// null one leaves the previous home on screen.
														if (obj != null) {
															home = (MerchantHome) obj;
															if (home != null) {
																handler.sendEmptyMessage(0);
															}
														}
													}

													@Override
													public void returnMap(
															HashMap<String, String> map) {

													}

													@Override
													public void returnList(
															List<Object> list) {

														// Lists are used only for the category request;
														// init() then builds and opens the popup.
														if (Type == 1) {
															types = new ArrayList<TypeObj>();
															TypeObj type;
															for (Object obj : list) {
																type = (TypeObj) obj;
																types.add(type);
															}
															init(types);
														}
													}
												});
								// Types 0 and 3 both parse shop data; type 1 parses the category
								// list.
								if (Type == 0 || Type == 3) {
									analyzeJson.AnalyzeMerchantHomeJson();
								} else if (Type == 1) {

									analyzeJson.AnalyzeTypeListJson();
								}

							}
						}
					});
			httpUtil.HttpClient();
		}
	}

	/**
	 * 页面掩没在后台的时候关闭进度条
	 */
	@Override
	protected void onPause() {
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}

	class ItemClick implements AdapterView.OnItemClickListener {

		private String onetype;

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position,
				long arg3) {
			// position indexes the products directly, the same list the grid adapter was built
			// from.
			boolean oneType = home.getProducts().get(position).isOneProduct();
			if (oneType) {
				// onetype is "0" for a single product and "1" otherwise.
				onetype = "0";
			} else {
				onetype = "1";
			}
			String id = home.getProducts().get(position).getId() + "";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("gid", id);
			map.put("actName", "MerchantHomeActivity");
			// statu is passed on as received in this activity's own intent, or null if it was
			// absent.
			map.put("statu", getIntent().getStringExtra("statu"));
			map.put("onetype", onetype);
			map.put("pic", home.getProducts().get(position).getProductImgUrl());
			ScreenManager.getInstance().jumpHasValueActivity(
					MerchantHomeActivity.this, ProductDetailsActivity.class,
					map);
		}
	}

	/**
	 * button 的点击事件
	 */
	class btnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			case R.id.btn_right:
				// Asks for the category list; its result opens the popup through init().
				getData(1);
				break;
			default:
				break;
			}
		}
	}

	// 子条目点击
	class childItemClick implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Only child positions inside the group's child list post a message; groupPosition is
			// used as an index into types.
			if (childPosition < types.get(groupPosition).getChilders().size()) {
				handler.obtainMessage(1, types.get(groupPosition).getChilders()
						.get(childPosition).getId(), 0).sendToTarget();
			}
			// Returning false reports the click as not handled, leaving the list's default
			// handling in place.
			return false;
		}

	}
}
