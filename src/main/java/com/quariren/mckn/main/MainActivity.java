/*
 * Home-screen fragment that builds its view once, then fills it from server data for the city
 * stored by ShareUtil, or sends the user to a city picker when none is stored. load() fires three
 * independent requests: index data (search hint and banner ads), app config strings, and quick-nav
 * tab types. A corner-icon list is fetched once while the static icon map is empty. Banner data
 * reaches the inherited initTopView through loadView, tab data feeds a ViewPager of
 * GoodListFragment pages, and pulling down reruns load. show and hidden slide a view in or out,
 * guarded by the shared ifup flag.
 */
package com.quariren.mckn.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quariren.mckn.active.AirActivity;
import com.quariren.mckn.active.PreferentialActivity;
import com.quariren.mckn.active.Seckill;
import com.quariren.mckn.active.SpecialActivity;
import com.quariren.mckn.classify.ClassifyContainerActivity;
import com.quariren.mckn.config.Configuration;
import com.quariren.mckn.entity.JsonEntity;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.my.MyOrderActivity;
import com.quariren.mckn.search.SearchActivity;
import com.quariren.mckn.util.DialogUtil;
import com.quariren.mckn.util.LocalUtil;
import com.quariren.mckn.util.ShareUtil;
import com.quariren.mckn.view.PagerSlidingTabStrip;
import com.zj.foot_city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GridFragment {

	/**
	 * Replaced by a new list on each successful index response and then handed to initTopView,
	 * which keeps a reference to it.
	 */
	private List<JsonEntity> topImgList = new ArrayList<JsonEntity>();
	/**
	 * This same list object is passed into MyPagerAdapter, so clearing and refilling it changes
	 * what any existing adapter sees.
	 */
	private List<Map<String, String>> tabTitles = new ArrayList<Map<String, String>>();
	private JsonEntity searchEntity;
	private View rootView;
	private TextView top_location;
	private TextView top_text;
	private MyPagerAdapter pagerAdapter;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	PullToRefreshScrollView mPullRefreshScrollView;
	
	private ImageView activi_yyms;
	private ImageView activi_yhtc;
	private ImageView activi_tjsp;
	private ImageView activi_dqsj;
	private LinearLayout ll_jcgm;
	private LinearLayout ll_lqdyq;
	private LinearLayout ll_wddd;
	private LinearLayout ll_qbsc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only on the first call; later calls reuse it, so the click
		// listeners and the first load run once per fragment instance.
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.activity_main,null);
			top_location = (TextView) rootView.findViewById(R.id.top_location);
			top_location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							com.quariren.mckn.local.MainActivity.class);
					startActivityForResult(intent, 1);
				}
			});

			// equals is called on the stored value, so it must be non-null; an empty string means
			// no city was chosen yet, which opens the picker instead of loading.
			if (!ShareUtil.get("city").equals("")) {
				Configuration.CURRENTCITY = ShareUtil.get("city");
				Configuration.CURRENTAN = ShareUtil.get("cityname");
				// loadtime starts at 0, so the first check always passes; a second call within
				// 3000 ms of the last throttled load is skipped.
				if (System.currentTimeMillis() - loadtime>3000) {
					loadtime = System.currentTimeMillis();
					load();
				}
				
			} else {
				Intent intent = new Intent(getActivity(),
						com.quariren.mckn.local.MainActivity.class);
				startActivityForResult(intent, 1);
			}
			
			ll_jcgm = (LinearLayout) rootView.findViewById(R.id.ll_jcgm);
			ll_jcgm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),FrequentBuyActivity.class));
				}
			});
			ll_lqdyq = (LinearLayout) rootView.findViewById(R.id.ll_lqdyq);
			ll_lqdyq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),GetDYQActivity.class));
				}
			});
			ll_wddd = (LinearLayout) rootView.findViewById(R.id.ll_wddd);
			ll_wddd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),MyOrderActivity.class));
				}
			});
			ll_qbsc = (LinearLayout) rootView.findViewById(R.id.ll_qbsc);
			ll_qbsc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),ClassifyContainerActivity.class));
				}
			});
			
			activi_yyms = (ImageView) rootView.findViewById(R.id.activi_yyms);
			activi_yhtc = (ImageView) rootView.findViewById(R.id.activi_yhtc);
			activi_tjsp = (ImageView) rootView.findViewById(R.id.activi_tjsp);
			activi_dqsj = (ImageView) rootView.findViewById(R.id.activi_dqsj);
			
			activi_yyms.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),Seckill.class));	
				}
			});
			activi_yhtc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),PreferentialActivity.class));	
				}
			});
			activi_tjsp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),SpecialActivity.class));	
				}
			});
			activi_dqsj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),AirActivity.class));	
				}
			});
			
			tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
			pager = (ViewPager) rootView.findViewById(R.id.pager);

			
		} 
		// The cached view may still be attached to the previous container, and Android refuses to
		// add a view that already has a parent, so it is detached before being returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!=null) {
            parent.removeView(rootView);
            
        }
        // Registered on every onCreateView call, and pull-down calls load directly, bypassing the
        // 3000 ms throttle.
        mPullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	load();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // ICONLIST is static, so the corner icons are requested only while it is still empty and
        // stay filled across fragment instances.
        if(Configuration.ICONLIST.size() == 0)
            GetCornerImgList();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up here rather than in onCreateView; loadView dereferences it, so an index
		// response handled before this point would find it null.
		top_text = (TextView) getView().findViewById(R.id.top_text);
	}

	float downY = -1.1f;

	/**
	 * Time in milliseconds of the last load started from onCreateView.
	 */
	private long loadtime = 0;

	/**
	 * Only the index request shows the progress dialog and ends the pull-to-refresh spinner; the
	 * config and tab requests update state silently, and their callbacks may arrive in any order.
	 */
	public void load() {
		top_location.setText(Configuration.CURRENTAN);
		new DataUtil().GetAppIndexInfo(Configuration.CURRENTCITY,
				new TaskCallback() {
					private Dialog dialog;

					public void start() {
						dialog = DialogUtil.showProgressDialog(getActivity(),
								"", "正在加载中...");
					}

					public void processResp(String resp) {
						// This clears the list object that initTopView was given last time, before
						// a new list is built below.
						topImgList.clear();
						try {
							JSONObject obj = new JSONObject(resp);
							// result is compared as the string "0" here, while the other responses
							// read it with getInt.
							if (obj.getString("result").equals("0")) {
								obj = obj.getJSONObject("data");
								// The search hint is optional. Any failure reading "_sead" leaves
								// searchEntity null, and loadView then keeps the current hint text.
								try {
									searchEntity = new JsonEntity();
									JSONObject _sead = obj
											.getJSONObject("_sead");
									searchEntity.setId(_sead.getString("spid"));
									searchEntity.setName(_sead.getString("sewd"));
									searchEntity.setType(_sead.getString("setp"));
								} catch (Exception e) {
									searchEntity = null;
									e.printStackTrace();
								}

								topImgList = new ArrayList<JsonEntity>();

								JSONArray array = obj.getJSONArray("_adlst");
								for (int i = 0; i < array.length(); i++) {
									JsonEntity tenty = new JsonEntity();
									JSONObject tobj = array.getJSONObject(i);

									tenty.setId(tobj.getString("adid"));
									tenty.setName(tobj.getString("adn"));
									tenty.setType(tobj.getString("adtp"));
									tenty.setUrl(tobj.getString("adpic"));

									// The ad type chooses which field becomes the target: "0"
									// reads adurl, "1" reads adsid and "2" reads adgid. Any other
									// type, such as "3", leaves the target unset but still adds
									// the ad.
									if (tenty.getType().equals("0")) {
										tenty.setTarget(tobj.getString("adurl"));
									} else if (tenty.getType().equals("1")) {
										tenty.setTarget(tobj.getString("adsid"));
									} else if (tenty.getType().equals("2")) {
										tenty.setTarget(tobj.getString("adgid"));
									}
									topImgList.add(tenty);
								}
								loadView();
							} else {
								// On a nonzero result, the "data" field is shown to the user as
								// the error message.
								Toast.makeText(getActivity(),
										obj.getString("data"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}
						// Reached after success, a nonzero result or a JSONException, so the
						// spinner and the dialog end in each of those cases.
						mPullRefreshScrollView.onRefreshComplete();
						dialog.dismiss();
					}

					public void fail() {
						mPullRefreshScrollView.onRefreshComplete();
						dialog.dismiss();
					}
				}, getActivity());
		new DataUtil().getConfig4App(Configuration.CURRENTCITY, new TaskCallback() {
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void processResp(String resp) {
				try {
					JSONObject obj = new JSONObject(resp);
					if (obj.getInt("result") == 0) {
						obj = obj.getJSONObject("data");
						// Stored in static Configuration fields and shared with the rest of the
						// app; on a nonzero result or a parse error the old values stay.
						Configuration.ABOUT_US = obj.getString("about");
						Configuration.servicetel = obj.getString("servicetel");
						Configuration.GUIDE = obj.getString("hurl");
						Configuration.protocol = obj.getString("protocol");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail() {
				
			}
		}, getActivity());
		new DataUtil().GetQuickNavTypeList(new TaskCallback() {
			@Override
			public void start() {
				
			}
			
			@Override
			public void processResp(String resp) {
				try {
					JSONObject obj = new JSONObject(resp);
					if (obj.getInt("result") == 0) {
						obj = obj.getJSONObject("data");
						// Each entry becomes a map with "tpid" (used to build the page) and "tpn"
						// (used as the tab title).
						tabTitles.clear();
						JSONArray array = obj.getJSONArray("_tplst");
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> tp = new HashMap<String, String>();
							JSONObject o = array.getJSONObject(i);
							tp.put("tpid", o.getString("tpid"));
							tp.put("tpn", o.getString("tpn"));
							tabTitles.add(tp);
						}
						 // A new adapter is built on each response; the child fragment manager is
						 // used because the pages are fragments nested inside this one.
						 pagerAdapter = new MyPagerAdapter(getChildFragmentManager(),tabTitles);
						pager.setAdapter(pagerAdapter);
						tabs.setViewPager(pager);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail() {
				
			}
		}, getActivity());

	}

	/**
	 * Applies the latest index data: updates the search hint only when one was parsed, makes the
	 * hint open SearchActivity, and rebuilds the banner.
	 */
	private void loadView() {
		if (searchEntity != null) {
			top_text.setText(searchEntity.getName());
		}
		top_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});
		initTopView(rootView, topImgList);
	}
	
	/**
	 * Fills the static ICONLIST with code-to-url pairs from the "_clst" array; parse errors are
	 * ignored and leave the entries added so far.
	 */
	private void GetCornerImgList() {
		new DataUtil().GetCornerImgList(new TaskCallback() {
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void processResp(String resp) {
				try {
					JSONObject obj = new JSONObject(resp);
					if (obj.getInt("result") == 0) {
						obj = obj.getJSONObject("data");
						JSONArray array = obj.getJSONArray("_clst");
						for (int i = 0; i < array.length(); i++) {
							Configuration.ICONLIST.put(array.getJSONObject(i).getString("code"), array.getJSONObject(i).getString("url"));
						}
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void fail() {
				
			}
		}, getActivity());
	}

	/**
	 * Reads titles and page ids from the shared tab list on each call, so its count and titles
	 * follow whatever that list currently holds.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final List<Map<String, String>> TITLES;

        public MyPagerAdapter(FragmentManager fm,List<Map<String, String>> titles) {
            super(fm);
            this.TITLES = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES.get(position).get("tpn");
        }

        @Override
        public int getCount() {
            return TITLES.size();
        }

		@Override
		public Fragment getItem(int position) {
			// Each page is a GoodListFragment built from that tab's "tpid".
			return GoodListFragment.newInstance(TITLES.get(position).get("tpid"));
		}
	}

	/**
	 * Runs only when ifup is false. Since ifup starts true, show() does nothing until hidden() has
	 * run. Sets VISIBLE first, since an animation on a GONE view never runs, then slides up from
	 * one view height below over 1000 ms.
	 */
	public synchronized void show(final View view) {
		if (!ifup) {
			ifup = true;
			// Starts offset downward by the view's current height and ends at its resting place; a
			// height of 0, such as a view not yet laid out, gives no visible movement.
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					view.getHeight(), 0);
			animation.setInterpolator(new OvershootInterpolator());
			animation.setDuration(1000);

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.VISIBLE);
				}
			});
			view.setVisibility(View.VISIBLE);
			view.startAnimation(animation);
		}
	}

	/**
	 * Mirror of show(): runs only while ifup is true, then clears it so a second call does nothing
	 * until show() runs again.
	 */
	public synchronized void hidden(final View view) {
		if (ifup) {
			ifup = false;
			// Moves down by twice the view height over 1500 ms; a height of 100 px ends 200 px
			// below its place.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
					view.getHeight() * 2);
			animation.setInterpolator(new OvershootInterpolator());
			animation.setDuration(1500);

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The animation does not keep its end offset, so setting GONE at the end keeps
					// the view from snapping back into sight.
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(animation);
		}
	}

	LocalUtil util = null;
	/**
	 * Shared by show() and hidden(): true means the view is treated as shown.
	 */
	boolean ifup = true;

}
