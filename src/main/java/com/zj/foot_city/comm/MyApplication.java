/*
 * Process-wide setup: onCreate sets up ImageLoader with a disk cache in Constant.INFOMPATH,
 * initializes the Baidu map SDK, and creates the shared LocationClient with one listener. Screens
 * put their views into the static fields; each location fix goes into LocationInfo, updates
 * whichever of those views are set, and signals TabHomeFragment's handler. ImageLoader is
 * initialized here, before any screen displays an image.
 */
package com.zj.foot_city.comm;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zj.foot_city.fragment.TabHomeFragment;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.util.Constant;

import java.io.File;

/**
 * 应用：初始化图片加载和百度定位，定位结果写进LocationInfo并显示到首页和美食城的标题栏
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate; getContext returns null until then.
	 */
	private static MyApplication instance;

	/** 定位客户端，首页和美食城设置参数并启动它 */
	public static LocationClient mLocationClient;

	/** 首页显示城市的TextView */
	public static TextView tvCity;

	/** 美食城显示地址的TextView */
	public static TextView tvAddress;

	/** 美食城的刷新定位图标，定位完成后停止转动 */
	public static ImageView ivRefresh;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getContext already works for anything created below.
		instance = this;
		// 图片缓存在设置里"清除缓存"删除的目录
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.diskCache(new UnlimitedDiskCache(new File(Constant.INFOMPATH)))
				.build();
		// ImageLoader must be initialized before any displayImage call, such as the avatar in
		// UserManagerActivity.
		ImageLoader.getInstance().init(config);
		SDKInitializer.initialize(getApplicationContext());
		mLocationClient = new LocationClient(getApplicationContext());
		// The listener is registered once here; the screens only set options on the client and
		// start it.
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	/**
	 * 应用的Context，给没有Context的地方用
	 */
	public static Context getContext() {
		return instance;
	}

	/**
	 * 定位结果的监听
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix changes nothing, not even the refresh animation.
			if (location == null) {
				return;
			}
			LocationInfo info = LocationInfo.getInstance();
			// Coordinates are stored as text, for example 30.5 becomes "30.5".
			info.setLat(String.valueOf(location.getLatitude()));
			info.setLng(String.valueOf(location.getLongitude()));
			info.setCity(location.getCity());
			info.setAddress(location.getAddrStr());
			// 61为GPS定位，161为网络定位
			if (location.getLocType() == 61) {
				info.setLocType("GPS定位");
			} else if (location.getLocType() == 161) {
				info.setLocType("网络定位");
			} else {
				// Any other type code is stored as its number, for example 62 becomes "62".
				info.setLocType(String.valueOf(location.getLocType()));
			}
			// Each view is checked for null because it is set only while its screen has assigned
			// it.
			if (tvCity != null) {
				tvCity.setText(location.getCity());
			}
			if (tvAddress != null) {
				tvAddress.setText(location.getAddrStr());
			}
			if (ivRefresh != null) {
				// Stops the refresh icon's animation once a fix arrives.
				ivRefresh.clearAnimation();
			}
			// 首页用定位到的城市匹配城市id，再加载猜你喜欢和广告
			if (TabHomeFragment.myHandler != null) {
				// Message 0 is sent for every fix, including repeated ones.
				TabHomeFragment.myHandler.sendEmptyMessage(0);
			}
		}
	}
}
