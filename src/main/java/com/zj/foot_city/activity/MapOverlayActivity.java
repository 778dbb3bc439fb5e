/*
 * Shows the merchants passed in the "mers" extra as markers on a Baidu map at zoom 14, each marker
 * holding its Merchant in a Bundle. Tapping a marker builds a popup with the name and a row of
 * score images and shows it as an InfoWindow above the marker; tapping that window opens
 * MerchantHomeActivity with the merchant id. The MapView's lifecycle follows onPause, onResume and
 * onDestroy, and the shared marker icon is recycled at destroy. SDKInitializer runs before
 * setContentView because the layout holds the MapView.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zj.foot_city.R;
import com.zj.foot_city.obj.Merchant;
import com.zj.foot_city.ui.ScreenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在地图上显示商家覆盖物，点击覆盖物显示商家名称和评分
 */
public class MapOverlayActivity extends Activity {
	// 商家列表
	List<Merchant> merchants;
	// 定义地图View
	private MapView mMapView;
	/**
	 * Taken from mMapView in onCreate and used by every overlay method.
	 */
	private BaiduMap mBaiduMap;
	// 定义marker对象
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;
	// 定义Marker的图标
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_overlay_icon);
	/**
	 * Screen height in pixels; picks the popup offset.
	 */
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map_overlay);
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		mMapView = (MapView) findViewById(R.id.bmapView);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		btnBlank.setOnClickListener(new BtnClick());
		tvTitle.setText(getResources().getString(R.string.city));
		// Null when the extra is absent, in which case no markers are drawn.
		merchants = (ArrayList<Merchant>) getIntent().getSerializableExtra("mers");
		WindowManager wm = this.getWindowManager();
		wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		if (merchants != null) {
			initOverlay();
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// Overwritten on each marker tap, so an info-window click opens the most recently
			// tapped merchant.
			private Merchant info;

			@Override
			public boolean onMarkerClick(final Marker marker) {
				info = (Merchant) marker.getExtraInfo().get("info");
				View v = View.inflate(getApplicationContext(), R.layout.map_popuview, null);
				TextView tvName = (TextView) v.findViewById(R.id.map_popu_tv);
				LinearLayout lyScore = (LinearLayout) v.findViewById(R.id.map_popu_lyScore);
				tvName.setText(info.getName());
				double score = info.getScore();
				int tipLength;
				boolean isInt;
				// A whole score gives that many full images; a fractional one gives floor plus
				// one, the last a half image. 3.5 gives 4 images with the last half; 4.0 gives 4
				// full; 0 gives none and the row is hidden.
				if (score % 1 == 0) {
					tipLength = (int) score;
					isInt = true;
				} else {
					tipLength = (int) score + 1;
					isInt = false;
				}
				ImageView[] scoreImg = new ImageView[tipLength];
				if (tipLength < 1) {
					lyScore.setVisibility(View.GONE);
				}
				for (int i = 0; i < scoreImg.length; i++) {
					ImageView imageView = new ImageView(MapOverlayActivity.this);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
					scoreImg[i] = imageView;
					if (isInt) {
						scoreImg[i].setBackgroundResource(R.drawable.comment_score_icon);
					} else {
						if (i < scoreImg.length - 1) {
							scoreImg[i].setBackgroundResource(R.drawable.comment_score_icon);
						} else {
							// 小数评分的最后一颗显示半星
							scoreImg[i].setBackgroundResource(R.drawable.comment_score_ban_icon);
						}
					}
					lyScore.addView(imageView);
				}
				LatLng ll = marker.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				// 150 pixels on screens taller than 1280, else 90; passed negated as the
				// InfoWindow's y offset so it sits above the marker icon.
				int offset = 90;
				if (height > 1280) {
					offset = 150;
				} else {
					offset = 90;
				}
				p.y -= offset;
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), ll, -offset, new InfoWindow.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("shopId", "" + info.getId());
						ScreenManager.getInstance().jumpHasValueActivity(MapOverlayActivity.this, MerchantHomeActivity.class, map);
					}
				});
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the marker click as handled.
				return true;
			}
		});
	}

	/**
	 * Clears the map first, so repeated calls do not stack markers, then centres on the last
	 * merchant added.
	 */
	public void initOverlay() {
		mBaiduMap.clear();
		LatLng latLng = null;
		Marker marker = null;
		OverlayOptions options;
		for (Merchant info : merchants) {
			// 位置
			latLng = new LatLng(info.getLg(), info.getDs());
			// 图标
			options = new MarkerOptions().position(latLng).icon(bdA)
					.zIndex(5);
			// Each marker carries its Merchant under "info", which the click listener reads back.
			marker = (Marker) (mBaiduMap.addOverlay(options));
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			marker.setExtraInfo(bundle);
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.setMapStatus(u);
	}

	
	/**
	 * The View parameter fits a layout onClick handler and is not used.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重新添加覆盖物
	 */
	public void resetOverlay(View view) {
		// Clears and then rebuilds every marker from the current merchant list.
		clearOverlay(null);
		initOverlay();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
		// The icon is shared by all markers, so it is recycled only after the map is destroyed.
		bdA.recycle();
	}
	/**
	 * Only the left title button is handled; it closes this screen.
	 */
	class BtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				MapOverlayActivity.this.finish();
				break;

			default:
				break;
			}
		}
	}
}
