/*
 * Wraps the one call in an AsyncTask with an empty background step, so the refresh completes
 * asynchronously after execute() instead of inside the caller's code.
 */
package com.zj.foot_city.util;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 结束下拉刷新：onPostExecute在主线程调用onRefreshComplete
 */
public class FinishRefresh extends AsyncTask<Void, Void, Void> {
	private PullToRefreshListView lvData;

	public FinishRefresh(PullToRefreshListView lvData) {
		super();
		this.lvData = lvData;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		lvData.onRefreshComplete();
	}
}
