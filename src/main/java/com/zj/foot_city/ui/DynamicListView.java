/*
 * ListView that detects a downward drag starting at the top of the list and reports it to the
 * registered listener as a refresh. The listener's return value is ignored.
 */
package com.zj.foot_city.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 带刷新头的ListView。头部占第0行（不可点击），所以数据从第1行开始
 */
public class DynamicListView extends ListView {
	private DynamicListViewListener listener;
	private float downY;

	/**
	 * 刷新或加载更多的回调
	 */
	public interface DynamicListViewListener {
		boolean onRefreshOrMore(DynamicListView dynamicListView,
				boolean isRefresh);
	}

	public DynamicListView(Context context) {
		super(context);
		init(context);
	}

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 空的头部，高度为0
		addHeaderView(new LinearLayout(context), null, false);
	}

	/**
	 * 注册刷新的回调
	 */
	public void setDynamicListViewListener(DynamicListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 在顶部往下拉过四分之一的高度再松手：刷新
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Float.MAX_VALUE makes the later difference hugely negative, so a drag that starts
			// away from the top never fires. For example, with height 800, a press at y=100 on the
			// top row and a release at y=350 give 250 > 200, so the refresh fires.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : Float.MAX_VALUE;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && ev.getY() - downY > getHeight() / 4) {
			listener.onRefreshOrMore(this, true);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 刷新完成。头部一直是收起的，没有要恢复的状态
	 */
	public void doneRefresh() {
	}
}
