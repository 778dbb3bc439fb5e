package com.quariren.mckn.control;

import android.os.AsyncTask;

import java.util.Map;

public class BackgroundAsyncTask<T> extends AsyncTask<Void, Void, Map<String, Object>> {
	private IAsyncDoBackground<T> dologic = null;
	private IAsyncCallBack<T> callback =null;
	private Exception error = null;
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
	 * Runs on the worker thread. An exception from doBack is printed and kept for onPostExecute,
	 * and null is always returned.
	 */
	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		try {
			dologic.doBack();
		} catch (Exception ex) {
			ex.printStackTrace();
			error = ex;
		}
		return null;
	}
	/**
	 * Runs on the UI thread. OperatedFail is called with the exception's message if doBack threw,
	 * else OperatedSuccess with null.
	 */
	@Override
	protected void onPostExecute(Map<String, Object> result) {
		try {
			if (callback != null && error != null) {
				callback.OperatedFail(null, error.getMessage());
			} else if (callback != null) {
				callback.OperatedSuccess(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
