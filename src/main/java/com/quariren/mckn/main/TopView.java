/*
 * Drives the top ad banner. initTopView looks up the banner views on its first call and, when the
 * ad list is non-empty, shows the container and starts an auto-rotating, endlessly looping
 * ViewFlow; with an empty list it hides the container.
 */
package com.quariren.mckn.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.quariren.mckn.adapter.ImagePagerAdapter;
import com.quariren.mckn.bannerview.CircleFlowIndicator;
import com.quariren.mckn.bannerview.ViewFlow;
import com.quariren.mckn.config.Configuration;
import com.quariren.mckn.entity.JsonEntity;
import com.zj.foot_city.R;

import java.util.List;

public class TopView extends ListviewFragment {
	private ViewFlipper notice_vf;
	private CircleFlowIndicator mFlowIndicator;
	private ViewFlow mViewFlow;
	/******************** 顶部广告 ********************/
	List<JsonEntity> list;

	private View view1;
	public RelativeLayout main_top_lay;
	private int currentItem = 1;

	private void initBanner() {
		mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(), list, 0.6f)
				.setInfiniteLoop(true));
		mViewFlow.setmSideBuffer(list.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(Configuration.TOPADVSLEEPTIME);
		// The start position is list.size() times 1000; for example, 4 ads give position 4000, a
		// multiple of the ad count.
		mViewFlow.setSelection(list.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	protected void initTopView(View view, List<JsonEntity> list) {
		this.list = list;
		// mFlowIndicator doubles as the "views already found" flag, so the lookups and layout
		// params are applied only once.
		if (null == mFlowIndicator) {
			mViewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
			mFlowIndicator = (CircleFlowIndicator) view
					.findViewById(R.id.viewflowindic);
			main_top_lay = (RelativeLayout) view
					.findViewById(R.id.main_top_lay);
			main_top_lay.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// An empty list hides the whole banner area and leaves any earlier adapter on the ViewFlow
		// in place.
		if (list.size() > 0) {
			main_top_lay.setVisibility(View.VISIBLE);
			initBanner();
		} else {
			main_top_lay.setVisibility(View.GONE);
		}
	}

}
