package com.zj.foot_city.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 带刷新头的ListView。头部占第0行（不可点击），所以数据从第1行开始
 */
public class DynamicListView extends ListView {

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
	 * 刷新完成。头部一直是收起的，没有要恢复的状态
	 */
	public void doneRefresh() {
	}
}
