package com.quariren.mckn.control;

import android.os.AsyncTask;

import java.util.Map;

public class BackgroundAsyncTask<T> extends AsyncTask<Void, Void, Map<String, Object>> {
	private IAsyncDoBackground<T> dologic = null;
	private IAsyncCallBack<T> callback =null;
	public BackgroundAsyncTask(IAsyncDoBackground<T> dologic,
			AbstractAsyncCallBack<T> callback) {
		this.dologic = dologic;
		this.callback = callback;
	}
	public BackgroundAsyncTask(IAsyncDoBackground<T> dologic,
			IAsyncCallBack<T> callback) {
		this.dologic = dologic;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
	}
	/**
	 * Runs on the worker thread. An exception from doBack is only printed, and null is always
	 * returned.
	 */
	@Override
	protected Map<String, Object> doInBackground(Void... paramsxxxxxx) {
		Map<String, Object> returnValue=null;
		try {
			dologic.doBack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnValue;
	}
	/**
	 * Runs on the UI thread. OperatedSuccess is called with null whether or not doBack threw.
	 */
	@Override
	protected void onPostExecute(Map<String, Object> result) {
		try {
			if (callback != null) {
				callback.OperatedSuccess(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
