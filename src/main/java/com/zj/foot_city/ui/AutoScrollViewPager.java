/*
 * Banner pager that shows one network image per page and, once rolling, advances a page every five
 * seconds, wrapping from the last page back to the first. setUriList installs the URLs with a
 * fresh adapter, and startRoll schedules a runnable that reposts itself after each step. isRolling
 * records whether rolling was requested: attaching to a window restarts the timer, while detaching
 * or removeAllViews cancels it.
 */
package com.zj.foot_city.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告页。每页显示一张网络图片，到最后一页后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
	/** 轮播间隔 */
	private static final int ROLL_TIME = 5000;

	/**
	 * 页面点击回调，position为图片在列表中的下标
	 */
	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}

	private ArrayList<View> dots;
	private int focusedRes;
	private int normalRes;
	private OnPagerClickCallback callback;
	private List<String> uriList = new ArrayList<String>();
	private boolean isRolling = false;

	private Runnable rollRunnable = new Runnable() {
		@Override
		public void run() {
			// With one image or none there is nothing to advance to, but the runnable still
			// reposts itself. For example, with 3 images page 2 becomes (2+1)%3 = 0.
			if (uriList.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % uriList.size(), true);
			}
			postDelayed(rollRunnable, ROLL_TIME);
		}
	};

	public AutoScrollViewPager(Context context, ArrayList<View> dots,
			int focusedRes, int normalRes, OnPagerClickCallback callback) {
		super(context);
		this.dots = dots;
		this.focusedRes = focusedRes;
		this.normalRes = normalRes;
		this.callback = callback;
		setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 切换下方小点
				if (AutoScrollViewPager.this.dots == null) {
					return;
				}
				for (int i = 0; i < AutoScrollViewPager.this.dots.size(); i++) {
					// Dots are matched to pages by index: with 3 dots and position 1, dot 1 gets
					// focusedRes and dots 0 and 2 get normalRes.
					AutoScrollViewPager.this.dots.get(i).setBackgroundResource(
							i == position ? AutoScrollViewPager.this.focusedRes
									: AutoScrollViewPager.this.normalRes);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 设置图片地址并显示第一张
	 */
	public void setUriList(List<String> uriList) {
		this.uriList = uriList;
		setAdapter(new ImagePagerAdapter());
	}

	/**
	 * 开始轮播
	 */
	public void startRoll() {
		// Removing any pending post first stops repeated startRoll calls from stacking several
		// timers.
		removeCallbacks(rollRunnable);
		isRolling = true;
		postDelayed(rollRunnable, ROLL_TIME);
	}

	/**
	 * 清空广告页时也停止轮播
	 */
	@Override
	public void removeAllViews() {
		// Clearing the flag keeps onAttachedToWindow from restarting the timer later.
		isRolling = false;
		removeCallbacks(rollRunnable);
		super.removeAllViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isRolling) {
			removeCallbacks(rollRunnable);
			postDelayed(rollRunnable, ROLL_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending roll while the view is off screen; isRolling is left unchanged, so
		// reattaching resumes rolling.
		removeCallbacks(rollRunnable);
		super.onDetachedFromWindow();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return uriList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						// position is captured when the page is created, so it reports that page's
						// index in uriList.
						callback.onPagerClick(position);
					}
				}
			});
			ImageLoader.getInstance().displayImage(uriList.get(position),
					imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
