/*
 * Shows the home tab: a rotating ad banner, a grid of eight category shortcuts, promotion tiles
 * and a "guess you like" merchant list, and keeps them tied to the selected city. On start,
 * setData loads the hot-city list, myHandler case 0 matches the located city name to a city id,
 * and then the like list and the ad images are requested. HttpUtil and httpLike post their parsed
 * results through myHandler and mHandler, which rebuild the banner or the list adapter. The static
 * id, citys, likesList, merAdapter and myHandler are shared by every instance of this fragment and
 * stay set after the view is recreated.
 */
package com.zj.foot_city.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zj.foot_city.R;
import com.zj.foot_city.activity.CityListActivity;
import com.zj.foot_city.activity.LoginActivity;
import com.zj.foot_city.activity.MainActivity;
import com.zj.foot_city.activity.MerchantActivity;
import com.zj.foot_city.activity.MerchantHomeActivity;
import com.zj.foot_city.activity.OneYuanProductActivity;
import com.zj.foot_city.activity.RedenvelopesShareActivity;
import com.zj.foot_city.activity.SearchActivity;
import com.zj.foot_city.activity.SpecialActivity;
import com.zj.foot_city.adapter.HomeTypeAdapter;
import com.zj.foot_city.adapter.MerchantListAdapter;
import com.zj.foot_city.comm.AnimateFirstDisplayListener;
import com.zj.foot_city.comm.MyApplication;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.CityObj;
import com.zj.foot_city.obj.HomeImage;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.Merchant;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.AutoScrollViewPager;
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
 * 主页面（附近商家）
 */
@SuppressLint("HandlerLeak") public class TabHomeFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private View view;
	private GridView gvType;
	private ListView lvLike;
	private Button btnSearch;
	private Button btnLocation;
	private TextView tvLocation;
	/**
	 * Static, so the newest instance's adapter replaces any earlier one; it is rebuilt each time a
	 * like list arrives.
	 */
	private static MerchantListAdapter merAdapter;
	/** 轮播间隔时间 */
	private static final int PHOTO_CHANGE_TIME = 5000;
	/** 轮播广告部分 */
	private LinearLayout mViewpager;
	private LinearLayout mDosLin;
	private AutoScrollViewPager autoViewPager;
	/**
	 * Public and static so messages can be posted to this fragment's city and banner logic by
	 * reference to the class; initHandler replaces it each time a view is created.
	 */
	public static Handler myHandler;
	public static List<CityObj> citys;// 城市列表
	public static List<Merchant> likesList;
	/**
	 * Selected city id; 0 means none has been matched or chosen yet, and HttpUtil then sends
	 * areaId 1 instead (httpLike sends the value unchanged).
	 */
	private static int id = 0;// 本地城市的id
	private SharedPreferences share;
	private LocationClient mLocationClient;
	private final static int MSG_CHANGE_PHOTO = 1;
	/**
	 * Eight category icons; grid position p opens the category list with merchantId p + 1, so
	 * position 0 sends "1" and position 7 sends "8".
	 */
	int[] typeImg = { R.drawable.home_meats, R.drawable.home_seafood,
			R.drawable.home_vegetables_fruits, R.drawable.home_grain_oil,
			R.drawable.home_season, R.drawable.home_semi_finished_product,
			R.drawable.home_specialty, R.drawable.home_more };
	/**
	 * Ad entries from the last "img" or "re_img" response; cleared and refilled in place, so the
	 * banner click callback always reads the current list.
	 */
	public List<HomeImage> homeImgsList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String tempcoor = "gcj02";
	String[] temp = {
			"http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4onvhouj20go0gowhq.jpg",
			"http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4nbh878j20go0godk3.jpg",
			"http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4400th5j20go0gon11.jpg" };
	private int height;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated before initHandler and initView, because initView looks up
		// views in it and may start a request right away.
		view = inflater.inflate(R.layout.activity_navigation_home, container, false);
		// Preferences named "login"; ButtonClick reads "userName" from them, and an empty value
		// counts as not logged in.
		share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		// Reuses the application-wide location client; InitLocation configures and starts it.
		mLocationClient = MyApplication.mLocationClient;
		homeImgsList = new ArrayList<HomeImage>();
		WindowManager wm = getActivity().getWindowManager();
		height = wm.getDefaultDisplay().getHeight();
		tipImg = (height > 1280) ? 60 : 10;
		// The handler must exist before initView, because setData starts the city request whose
		// result is posted to myHandler.
		initHandler();
		initView();
		mDosLin = (LinearLayout) view.findViewById(R.id.viewGroup);
		mViewpager = (LinearLayout) view.findViewById(R.id.viewPager);
		// Placeholder, empty and error drawables, memory and disk caching, and 5 px rounded
		// corners for loaded images.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		return view;
	}

	private void setData() {
		// Without a connection nothing is requested and no loading dialog is shown.
		if (Util.isConnectionInterNet(getActivity())) {
			DialogUtil.showLoadDialog(getActivity(), R.string.dialog_str);
			// Only the city list is requested here; the ads and the like list follow from
			// myHandler case 0 once it arrives.
			HttpUtil("city");
		}
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		myHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				// City list has arrived: find the id of the located city, then load the like list
				// and, through mHandler case 4, the ads.
				case 0:
					// 用定位到的城市名匹配城市列表中的id
					if (LocationInfo.getInstance().getCity() != null && !("").equals(LocationInfo.getInstance().getCity())
							&& citys != null) {
						// Drops the last character of the located name, so a three-character name
						// becomes a two-character prefix; a one-character name yields "", which
						// indexOf finds in every name.
						String nameCurr = LocationInfo.getInstance()
								.getCity().substring(
										0,
										LocationInfo.getInstance()
												.getCity().length() - 1);
						// Every city is checked with no break, so when several names contain the
						// prefix, the last match in the list sets id.
						for (CityObj sortModel : citys) {
							String name = sortModel.getAreaName();
							if ((name.indexOf(nameCurr) != -1)
									|| name.startsWith(nameCurr)) {
								id = sortModel.getId();
								LocationInfo.getInstance().setCityId(id);
							}
						}
						httpLike();
						mHandler.sendEmptyMessage(4);
					}
					break;
				// Sent after a "re_img" response; arg1 becomes the city id, so a message sent with
				// arg1 0 leaves id at 0, and the banner and like list are rebuilt.
				case 1:
					id = msg.arg1;
					if (adp != null)
						adp.notifyDataSetChanged();
					ImageScree();
					httpLike();
					break;
				// Reload anything still missing: start location if no address is known yet, and
				// fetch the city list if it is null, which in turn chains to the ads and the like
				// list.
				case 2:
					if ("".equals(LocationInfo.getInstance().getAddress())
							|| LocationInfo.getInstance().getAddress() == null) {
						InitLocation();// 百度地图定位
					}
					if (citys == null) {
						DialogUtil
								.showLoadDialog(getActivity(), R.string.dialog_str);
						HttpUtil("city");
					} else {
						if (homeImgsList == null) {
							HttpUtil("img");
						} else if (likesList == null) {
							HttpUtil("like");
						}
					}
					break;
				}
			}

		};

	}

	@SuppressLint("NewApi")
	private void ImageScree() {
		// 广告页
		List<String> pictures = new ArrayList<String>();
		// Collects the image URLs in list order, so banner page i matches homeImgsList entry i for
		// the click callback.
		for (int i = 0; i < homeImgsList.size(); i++) {
			pictures.add(homeImgsList.get(i).getImageUrl());
		}
		int size = pictures.size();
		// 下方小点
		LinearLayout.LayoutParams docParams = new LinearLayout.LayoutParams(15,
				15);
		docParams.setMargins(5, 0, 5, 0);
		ArrayList<View> dots = new ArrayList<View>();
		// 加载小点
		mDosLin.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(docParams);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.dim_focued);
			} else {
				imageView.setBackgroundResource(R.drawable.dim_normal);
			}
			dots.add(imageView);
			// 循环加入点点
			mDosLin.addView(imageView);
			// With exactly one picture the dot row is hidden.
			if(pictures.size()==1)mDosLin.setVisibility(View.GONE);
		}
		// The pager receives the dot views and both drawables so it can mark the current page; a
		// click opens that ad's shop page with its shopId.
		autoViewPager = new AutoScrollViewPager(getActivity(), dots,
				R.drawable.dim_focued, R.drawable.dim_normal,
				new AutoScrollViewPager.OnPagerClickCallback() {
					@Override
					public void onPagerClick(int position) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("shopId", homeImgsList.get(position).getShopId());
						ScreenManager.getInstance()
								.jumpHasValueActivity(getActivity(),MerchantHomeActivity.class, map);
					}
				});
		autoViewPager.setUriList(pictures);
		autoViewPager.startRoll();
		// Replaces any earlier banner in the container with the new pager.
		mViewpager.removeAllViews();
		mViewpager.addView(autoViewPager);

	}

	/**
	 * 按类型请求首页数据（img、re_img、like、city、type）
	 */
	public void HttpUtil(final String httpMethod) {
		UrlObj url = null;
		Map<String, Object> params = new HashMap<String, Object>();
		// City id 0 (nothing selected yet) is sent as areaId 1.
		params.put("areaId", (id == 0) ? 1 : id);
		if ("img".equals(httpMethod) || ("re_img").equals(httpMethod)) {// 首页广告列表
			url = new UrlObj("advertise", "indexAdvertise", params);
		} else if ("like".equals(httpMethod)) {// 猜你喜欢
			// The like request also sends the current longitude as "lg" and latitude as "ds".
			params.put("lg", LocationInfo.getInstance().getLng());
			params.put("ds", LocationInfo.getInstance().getLat());
			url = new UrlObj("shop", "getYourFavariteShop", params);
		} else if ("city".equals(httpMethod)) {// 热门城市列表
			params.put("keyWord", "");
			url = new UrlObj("area", "getHotCity", params);
		} else if ("type".equals(httpMethod)) {
			url = new UrlObj("good", "getGoodBigAttr", params);
		}
		// The UrlObj is turned into a single string and sent as the "command" parameter.
		String par = UrlMake.UrlMake(url);
		HashMap<String, String> urlP = new HashMap<String, String>();
		urlP.put("command", par);
		HttpClientUtil httpUtil = new HttpClientUtil(getActivity(), urlP,
				new CallBackJsonHandler() {

					@Override
					public void handler(String json) {
						// A null or empty response is ignored, so no message is posted and any
						// loading dialog stays open until onPause or another response dismisses
						// it.
						if (null != json && !"".equals(json)) {
							Log.i("test_i", "json   " + json);
							AnalyzeJson analyzeJson = AnalyzeJson.getInstance(
									json, new CallBackResultHandler() {

										@Override
										public void returnResult(String message) {

										}

										@Override
										public void returnObject(Object obj) {

										}

										@Override
										public void returnMap(
												HashMap<String, String> map) {

										}

										@Override
										public void returnList(List<Object> list) {
											Log.e("returnList", list.toString());
											if ("img".equals(httpMethod)
													|| ("re_img")
															.equals(httpMethod)) {// 首页广告列表
												// Cleared in place rather than replaced, because the
												// banner click callback holds this same list.
												homeImgsList.clear();
												for (Object obj : list) {
													HomeImage img = (HomeImage) obj;
													homeImgsList.add(img);
												}
												// "re_img" goes to myHandler case 1, which also
												// reloads the like list; "img" goes to mHandler case
												// 2, which only redraws the banner.
												if (("re_img")
														.equals(httpMethod)) {
													myHandler
															.sendEmptyMessage(1);
												} else {
													mHandler.sendEmptyMessage(2);// 显示广告图片
												}

											} else if ("like".equals(httpMethod)) {// 猜你喜欢
												// A fresh list replaces the static one; mHandler
												// case 3 then builds a new adapter around it.
												likesList = new ArrayList<Merchant>();
												for (Object obj : list) {
													Merchant mer = (Merchant) obj;
													likesList.add(mer);
												}
												DialogUtil.dismissProgressDialog();
												mHandler.sendEmptyMessage(3);
											} else if ("city"
													.equals(httpMethod)) {// 热门城市列表
												citys = new ArrayList<CityObj>();
												for (Object obj : list) {
													CityObj city = (CityObj) obj;
													citys.add(city);
												}
												// Case 0 then resolves the located city against this
												// list.
												myHandler.sendEmptyMessage(0);
											}

										}
									});
							// Picks the parser for the request type; "type" matches none of these,
							// so no result is posted for it.
							if ("img".equals(httpMethod)
									|| ("re_img").equals(httpMethod)) {// 首页广告列表
								analyzeJson.AnalyzeHomeImgListJson();
							} else if ("like".equals(httpMethod)) {// 猜你喜欢
								analyzeJson.AnalyzeLikeListJson(false);
							} else if ("city".equals(httpMethod)) {// 热门城市列表
								analyzeJson.AnalyzeCityListJson();
							}
						}
					}
				});
		httpUtil.HttpClient();
	}

	/**
	 * Runs the UI updates for the request chain: 2 redraws or clears the banner, 3 installs the
	 * like list, 4 starts the ad request after the city has been matched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// An empty ad list clears the old pager and dots instead of building a banner with
				// no pages.
				if (homeImgsList != null && homeImgsList.size() > 0) {
					ImageScree();
				} else {
					if(autoViewPager!=null)autoViewPager.removeAllViews();
					if(mDosLin!=null)mDosLin.removeAllViews();
				}
				// Always dismissed here, because the "img" request is the last step of the startup
				// chain.
				DialogUtil.dismissProgressDialog();
				break;
			case 3:
				merAdapter = new MerchantListAdapter(getActivity(), likesList);
				lvLike.setAdapter(merAdapter);
				break;
			case 4:
				HttpUtil("img");
				break;
			}
			super.dispatchMessage(msg);
		}

	};

	/**
	 * Requests the like list for the current city and location and installs the result directly on
	 * lvLike, without going through mHandler; unlike HttpUtil, it sends id as is, even when it is
	 * 0.
	 */
	private void httpLike() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("areaId", id);
		params.put("lg", LocationInfo.getInstance().getLng());
		params.put("ds", LocationInfo.getInstance().getLat());
		UrlObj url = new UrlObj("shop", "getYourFavariteShop", params);
		String par = UrlMake.UrlMake(url);
		HashMap<String, String> urlP = new HashMap<String, String>();
		urlP.put("command", par);
		// Passes null instead of the activity to HttpClientUtil.
		HttpClientUtil httpUtil = new HttpClientUtil(null, urlP,
				new CallBackJsonHandler() {

					@Override
					public void handler(String json) {
						if (null != json && !"".equals(json)) {
							AnalyzeJson analyzeJson = AnalyzeJson.getInstance(
									json, new CallBackResultHandler() {

										@Override
										public void returnResult(String message) {

										}

										@Override
										public void returnObject(Object obj) {

										}

										@Override
										public void returnMap(
												HashMap<String, String> map) {

										}

										@Override
										public void returnList(List<Object> list) {

											// Replaces the static list so onItemClick indexes the
											// same rows the new adapter shows.
											likesList = new ArrayList<Merchant>();
											for (Object obj : list) {
												Merchant mer = (Merchant) obj;
												likesList.add(mer);
											}
											Log.e("likesList",
													likesList.toString());
											merAdapter = new MerchantListAdapter(
													getActivity(), likesList);
											lvLike.setAdapter(merAdapter);
											DialogUtil.dismissProgressDialog();
										}
									});
							analyzeJson.AnalyzeLikeListJson(false);
						}
					}
				});
		httpUtil.HttpClient();

	}

	private void setImageBackground(int selectItemsIndex) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.dim_focued);
			} else {
				tips[i].setBackgroundResource(R.drawable.dim_normal);
			}
		}
	}

	public class MyAdapter extends PagerAdapter {
		private List<HomeImage> images;

		public MyAdapter(List<HomeImage> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return this.images.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			if (this.images.size() > 0) {
				if (this.images.size() == 1) {
					((ViewPager) container)
							.removeView(mImageViews[(position / this.images
									.size()) % 2][0]);

				} else {
					((ViewPager) container)
							.removeView(mImageViews
									// 对size求模可以把position变为图片的下标，再对mImageViews[]数组取余，交替为1,0,1,0……
									[(position / this.images.size()) % 2][position
											% this.images.size()]);
				}
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {

			if (this.images.size() > 0) {
				if (this.images.size() == 1) {
					return mImageViews[(position / this.images.size()) % 2][0];
				} else {
					((ViewPager) container).addView(
							mImageViews[(position / this.images.size()) % 2][position
									% this.images.size()], 0);

				}
			}
			return this.images.size() == 0 ? null : mImageViews[(position / this.images
					.size()) % 2][position % this.images.size()];
		}

	}

	private ImageView[] tips;
	private ImageView[][] mImageViews;
	private MyAdapter adp;
	private MyViewPageChange pageAdapter;
	private int tipImg;

	class MyViewPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(final int position) {
			
			if (homeImgsList.size() > 0) {
				setImageBackground(position % homeImgsList.size());
				View vs = null;
				if (homeImgsList.size() == 1) {
					vs = mImageViews[(position / homeImgsList.size()) % 2][0];
				} else {
					vs = mImageViews[(position / homeImgsList.size()) % 2][position
							% homeImgsList.size()];
				}
				vs.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("shopId",homeImgsList.get(position% homeImgsList.size()).getId()+"");
						ScreenManager
								.getInstance()
								.jumpHasValueActivity(getActivity(),
										MerchantHomeActivity.class, map);
						
					}
				});
			
			}

		}

	};

	private void initView() {
		// Binds the title bar, the category grid, the four promotion tiles and the like list, then
		// starts loading data.
		btnLocation = (Button) view.findViewById(R.id.ivtop_btn_Left);
		btnSearch = (Button) view.findViewById(R.id.ivtop_btn_right);
		tvLocation = (TextView) view.findViewById(R.id.ivtop_tv_Left);
		TextView tvTitle = (TextView) view.findViewById(R.id.ivtop_tv_title);
		gvType = (GridView) view.findViewById(R.id.home_gv_type);
		ImageView ivOneMoney = (ImageView) view.findViewById(R.id.home_iv_onemoney);
		ImageView ivBargaingoods = (ImageView) view.findViewById(R.id.home_iv_bargaingoods);
		ImageView ivAtmospheric = (ImageView) view.findViewById(R.id.home_iv_atmospheric_businesses);
		ImageView ivRedenvelopes = (ImageView) view.findViewById(R.id.home_iv_redenvelopes_share);
		lvLike = (ListView) view.findViewById(R.id.home_lv_thinkyoulike);
		// Publishes the city label through MyApplication so it can be updated from outside this
		// fragment.
		MyApplication.tvCity = tvLocation;
		// Starts with an empty list and adapter so the ListView has an adapter before any response
		// arrives.
		likesList = new ArrayList<Merchant>();
		merAdapter = new MerchantListAdapter(getActivity(), likesList);
		lvLike.setAdapter(merAdapter);
		tvTitle.setText(getResources().getString(R.string.app_name));
		HomeTypeAdapter adapter = new HomeTypeAdapter(typeImg, getActivity());
		gvType.setAdapter(adapter);
		gvType.setOnItemClickListener(new GridViewItemClick());
		btnSearch.setOnClickListener(new ButtonClick());
		btnLocation.setOnClickListener(new ButtonClick());
		tvLocation.setOnClickListener(new ButtonClick());
		ivOneMoney.setOnClickListener(new ButtonClick());
		ivBargaingoods.setOnClickListener(new ButtonClick());
		ivAtmospheric.setOnClickListener(new ButtonClick());
		ivRedenvelopes.setOnClickListener(new ButtonClick());
		lvLike.setOnItemClickListener(this);

		setData();
	}

	/***
	 * 首页按钮的点击 触发
	 * 
	 */
	private class ButtonClick implements View.OnClickListener {
		/**
		 * The login state is read on every click, so a login in another screen takes effect
		 * without recreating this fragment.
		 */
		public void onClick(View view) {
			// 判断是否登录
			String userName = share.getString("userName", "");
			switch (view.getId()) {
			// The one-yuan and red-envelope tiles need a logged-in user; otherwise they open the
			// login screen.
			case R.id.home_iv_onemoney:
				if (TextUtils.isEmpty(userName))
					// 没登录，跳转到登陆页面
					ScreenManager.getInstance().jumpNoValueActivity(getActivity(), LoginActivity.class);
				else
					// 已登录，跳转到一元购页面
					ScreenManager.getInstance().jumpNoValueActivity(getActivity(),OneYuanProductActivity.class);
				break;
			case R.id.home_iv_bargaingoods:
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(),SpecialActivity.class);
				break;
			case R.id.home_iv_atmospheric_businesses:
				// Opens the merchant list filtered with type "daqi".
				HashMap<String, String> par = new HashMap<String, String>();
				par.put("type", "daqi");
				ScreenManager.getInstance().jumpHasValueActivity(getActivity(),//气势商家
						MerchantActivity.class, par);
				break;
			case R.id.home_iv_redenvelopes_share:
				if (TextUtils.isEmpty(userName)) 
					// 没登录，跳转到登陆页面
					ScreenManager.getInstance().jumpNoValueActivity(getActivity(), LoginActivity.class);
				else 
					// 已登录，跳转到拆红包页面
					ScreenManager.getInstance().jumpNoValueActivity(getActivity(),RedenvelopesShareActivity.class);
				break;
			// 左上角城市名图片
			case R.id.ivtop_btn_Left:
				// The city button and the city label both open the city list with request code 0,
				// and its result is handled in onActivityResult.
				Intent intent = new Intent(getActivity(), CityListActivity.class);
				getActivity().overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
				startActivityForResult(intent, 0);
				break;
			// 左上角城市名字
			case R.id.ivtop_tv_Left:
				Intent intent2 = new Intent(getActivity(), CityListActivity.class);
				startActivityForResult(intent2, 0);
				break;
			// 右上角搜索
			case R.id.ivtop_btn_right:
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(),SearchActivity.class);
				break;
			}
		}
	}

	/**
	 * 8个商品分类按钮
	 */
	private class GridViewItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Category ids start at 1, so grid position 0 is sent as merchantId "1".
			int merchantId = position + 1;
			HashMap<String, String> par = new HashMap<String, String>();
			par.put("type", "foot_city");
			par.put("merchantId", String.valueOf(merchantId));
			ScreenManager.getInstance().jumpHasValueActivity(
					getActivity(), MainActivity.class, par);
		}

	}

	/**
	 * ListView item被点击
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int id,
			long rowid) {
		// The parameter named id is the row position and hides the static city id; it indexes
		// likesList, which matches the rows of the current adapter.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", likesList.get(id).getId() + "");
		Log.e("likesList", likesList.toString());
		ScreenManager.getInstance().jumpHasValueActivity(getActivity(),
				MerchantHomeActivity.class, map);
	}

	/**
	 * 城市列表选择返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent is handled, whatever the request and result codes are.
		if (data != null) {
			// Defaults to 1 when the result has no "pId", and then both requests below use that
			// city.
			id = data.getIntExtra("pId", 1);// 选择城市的id
			String cityName = data.getStringExtra("cityName");// 选择城市的名称
			// The dialog is closed by whichever response arrives first: the like list or the ads
			// (mHandler case 2).
			DialogUtil.showLoadDialog(getActivity(), R.string.dialog_str);
			HttpUtil("like");
			HttpUtil("img");
			tvLocation.setText(cityName + "");
		}
	}

	private void InitLocation() {
		// High-accuracy mode, coordinates of type tempcoor, and address lookup are set before
		// start, so the fix includes an address.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType(tempcoor);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onPause() {
		// Closes any loading dialog so it does not stay on screen over another activity.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogUtil.dismissProgressDialog();
		// Only this fragment's reference is dropped; the client held by MyApplication stays.
		mLocationClient = null;
	}
}
