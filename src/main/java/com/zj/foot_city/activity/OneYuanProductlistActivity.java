/*
 * Shows a pull-to-refresh list of merchants fetched page by page with the
 * "shop/getOneGoodShopList" command, filtered by the "statu" and "smallAttrValue" intent extras
 * and the current location. onCreate binds an adapter to likesList and then loads page 1. Pulling
 * down resets pageNum to 1 and reloads; pulling up raises it and appends the next page. pageNum is
 * shared between the refresh listener and getData's callbacks: page 1 replaces the list, later
 * pages are appended, and a failed or offline load lowers it again. Tapping a row opens
 * MerchantHomeActivity with that merchant's id and the same "statu".
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zj.foot_city.R;
import com.zj.foot_city.adapter.MerchantListAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.Merchant;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneYuanProductlistActivity extends Activity implements View.OnClickListener{
	/**
	 * Page sent with each request. It is reset to 1 by a pull-down, raised by a pull-up and
	 * lowered again when a load fails, so the next pull-up retries the same page.
	 */
	private int pageNum=1;
	
	private PullToRefreshListView mPulltoRefresh;
	/**
	 * Backing list shared with merAdapter. It is changed in place, and the adapter only shows the
	 * changes after notifyDataSetChanged.
	 */
	private ArrayList<Merchant> likesList;
	private MerchantListAdapter merAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oney_productlist);
		initView();
		getData();
	}
	private void initView(){
		Button btnBlank=(Button) findViewById(R.id.btn_Left);
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		mPulltoRefresh = (PullToRefreshListView) findViewById(R.id.oneyuanlist_lv_info);
				
				tv_title.setText(getResources().getString(R.string.onemoney));
				btnBlank.setBackgroundResource(R.drawable.btn_black);
				
				likesList = new ArrayList<Merchant>();
				merAdapter = new MerchantListAdapter(OneYuanProductlistActivity.this, likesList);
				mPulltoRefresh.setAdapter(merAdapter);
				
				btnBlank.setOnClickListener(this);
				// BOTH turns on both gestures: a pull-down reloads the first page and a pull-up
				// fetches the next one.
				mPulltoRefresh.setMode(PullToRefreshBase.Mode.BOTH);
				mPulltoRefresh.setOnRefreshListener(new lvRefershListener());
				mPulltoRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v, int position,
							long arg3) {
						HashMap<String, String> map=new HashMap<String, String>();
						// The position is shifted by one before indexing, so tapping position 1
						// opens the merchant at likesList index 0.
						map.put("shopId", likesList.get(position-1).getId()+"");
						map.put("statu", getIntent().getStringExtra("statu"));
						ScreenManager.getInstance()
					    .jumpHasValueActivity(OneYuanProductlistActivity.this, MerchantHomeActivity.class, map);
							
					}
				});
	}
	private void getData(){
		// Without a connection, no request is sent and no dialog is shown; a pull just ends.
		if(Util.isConnectionInterNet(getApplicationContext())){
			DialogUtil.showLoadDialog(this, R.string.dialog_str);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("attrValue", getIntent().getStringExtra("statu"));
			params.put("smallAttrValue", getIntent().getStringExtra("smallAttrValue"));
			params.put("lg", LocationInfo.getInstance().getLng());
			params.put("ds", LocationInfo.getInstance().getLat());
			params.put("page", pageNum);
			UrlObj url = new UrlObj("shop", "getOneGoodShopList", params);
			Log.e("params",params.toString());
			// The command string built from the UrlObj is sent as the single "command" request
			// parameter.
			String par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			HttpClientUtil httpUtil = new HttpClientUtil(this,urlP,new CallBackJsonHandler() {
				public void handler(String json) {
					if(json!=null&&!"".equals(json)){
						AnalyzeJson.getInstance(json, new CallBackResultHandler() {
							@Override
							public void returnResult(String message) {
								
							}
							@Override
							public void returnObject(Object obj) {
								
							}
							@Override
							public void returnMap(HashMap<String, String> map) {}
							@Override
							public void returnList(List<Object> list) {
								
								Log.e("list",list.toString());
								// Page 1 replaces the current rows, which covers both the first
								// load and a pull-down; any later page is appended after the
								// existing rows.
								if(pageNum == 1){
									likesList.clear();
								}
									for (Object obj : list) {
										likesList.add((Merchant)obj);
									}
									merAdapter.notifyDataSetChanged();
								
								// FinishRefresh calls onRefreshComplete from onPostExecute, on the
								// UI thread, once this callback has run.
								new FinishRefresh().execute();
								if(pageNum>1){
									// Scrolls to where the new page starts. For example, with 10
									// rows shown and 10 more arriving, the selection is 20 - 10 =
									// 10.
									mPulltoRefresh.getRefreshableView().setSelection(likesList.size()-list.size());
								}
								DialogUtil.dismissProgressDialog();
							}
						}).AnalyzeLikeListJson(false);
					}else{
						// A failed request closes the dialog, ends the pull and takes back the page it asked for.
						DialogUtil.dismissProgressDialog();
						new FinishRefresh().execute();
						if(pageNum>1){pageNum--;}
					}
				}
			});
			httpUtil.HttpClient();
		}else{
			// When offline, the pull indicator still ends, and a pull-up's increment is taken
			// back.
			new FinishRefresh().execute();
			if(pageNum>1){pageNum--;}
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_Left:
			finish();
			break;
		}	
	}
	/**
	 * OnRefreshListener2 gives each pull direction its own callback, so each one can set pageNum
	 * differently before calling getData.
	 */
	class lvRefershListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum = 1;
			getData();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum++;
			getData();
		}
	}
	/**
	 * Empty background task whose only effect is ending the refresh indicator in onPostExecute.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			mPulltoRefresh.onRefreshComplete();
		}
		
	}
	@Override
	public void onPause() {
		// Closes the loading dialog when the screen stops being visible, even if a request is
		// still pending.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	@Override
	public void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}
	
}
