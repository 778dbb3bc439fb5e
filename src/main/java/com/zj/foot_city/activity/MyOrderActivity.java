/*
 * Lists the signed-in user's orders under one of five status tabs, paged through a pull-to-refresh
 * list. Tab clicks, pulls and returns from a started activity all call httpUtil, which sends a
 * getOrderByStatus command with the stored userId, the status and pageNum. statu, lastStatu and
 * pageNum are shared: tabs and pull-down set pageNum to 1, pull-up raises it, and a failed or
 * offline request takes a raised page back. A parsed reply clears or extends orderInfo and binds
 * it to a new adapter.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zj.foot_city.R;
import com.zj.foot_city.adapter.MyOrderAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.MyOrderInfo;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.FinishRefresh;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *消费记录
 * 
 *
 */
public class MyOrderActivity extends Activity implements View.OnClickListener{
	/**
	 *全部
	 */
	private Button allBtn;
	/**
	 *待发货
	 */
	private Button fhBtn;
	/**
	 *待收货
	 */
	private Button shBtn;
	/**
	 *待评价
	 */
	private Button okBtn;
	/**
	 *交易关闭
	 */
	private Button cancelBtn;
	/**
	 * 查询结果显示
	 */
	private PullToRefreshListView lvData;
	private Button currentBtn;
	
	private RadioGroup group;
	/**
	 * Tab whose text currently has the selected color; onClick puts it back to the normal color
	 * before highlighting the clicked tab.
	 */
	private Button lastBtn;

	/**
	 * Orders for the current status across every page loaded so far; returnList either clears it
	 * or appends to it.
	 */
	private List<MyOrderInfo> orderInfo = new ArrayList<MyOrderInfo>();
	/**0 全部   1：待发货    2：待收货    3：待评价    4：交易关闭*/
	/**当前查询条件状态*/
	private int statu = 0;
	/**上次查询条件状态*/
	private int lastStatu = statu;
	/**页码*/
	private int pageNum = 1;
	
	
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		initview();
		

	}
	
	private void initview(){
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.mini_order));
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		btnBlank.setOnClickListener(new btnClick());
		
		
		allBtn = (Button) findViewById(R.id.myorder_rb_all);
		fhBtn = (Button) findViewById(R.id.myorder_rb_tobe_shipped);
		shBtn = (Button) findViewById(R.id.myorder_rb_toreceive_the_goods);
		okBtn = (Button) findViewById(R.id.myorder_rb_pending_qianshou);
		cancelBtn = (Button) findViewById(R.id.myorder_rb_pending_ok);
		// Starts on the All tab, matching statu 0.
		lastBtn = allBtn;
		allBtn.setOnClickListener(this);
		fhBtn.setOnClickListener(this);
		shBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		lvData = (PullToRefreshListView) findViewById(R.id.myorder_lv_order);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
		lvData.setMode(PullToRefreshBase.Mode.BOTH);
		lvData.setOnRefreshListener(new lvRefershListener());
		
		
		httpUtil(statu);
		
	}
	/**
	 * button onclick listener
	 */
	@Override
	public void onClick(View v) {
		// color_selected marks the chosen tab and color_normal is put back on the previous one.
		int color_selected = getResources().getColor(R.color.main_green);
		int color_normal = getResources().getColor(R.color.forget_pwd_color);
		lastBtn.setTextColor(color_normal);
		// Each tab switch starts over from page 1. An unmatched id still resets the previous tab's
		// color and pageNum but sends no request.
		pageNum = 1;
		switch (v.getId()) {
		case R.id.myorder_rb_all:
			allBtn.setTextColor(color_selected);
			lastBtn = allBtn;
			statu = 0;
			httpUtil(statu);
			break;
		case R.id.myorder_rb_tobe_shipped:
			fhBtn.setTextColor(color_selected);
			lastBtn = fhBtn;
			statu = 1;
			httpUtil(statu);
			break;
		case R.id.myorder_rb_toreceive_the_goods:
			shBtn.setTextColor(color_selected);
			lastBtn = shBtn;
			statu = 2;
			httpUtil(statu);
			break;
		case R.id.myorder_rb_pending_qianshou:
			okBtn.setTextColor(color_selected);
			lastBtn = okBtn;
			statu = 3;
			httpUtil(statu);
			break;
		case R.id.myorder_rb_pending_ok:
			cancelBtn.setTextColor(color_selected);
			lastBtn = cancelBtn;
			statu = 4;
			httpUtil(statu);
			break;
		default:
			break;
		}
	}
	
	

	
	/**
	 * 查询，对应5个状态
	 * @param flag
	 * 0全部
	 * 1待发货
	 * 2待收货
	 * 3待评价
	 * 4 等  交易关闭
	 */
	private void httpUtil(final int flag){
		if(Util.isConnectionInterNet(getApplicationContext())){
			DialogUtil.showLoadDialog(this, R.string.dialog_str);
			Map<String,Object> par =new  HashMap<String,Object>();
			// userId comes from the "login" preferences and is an empty string when none is
			// stored.
			par.put("userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
			par.put("status", flag);
			par.put("pageNo", pageNum);
			UrlObj url = new UrlObj("user","getOrderByStatus",par);
			String par1 = UrlMake.UrlMake(url);
			HashMap<String, String> urlParameter = new HashMap<String,String>();
			urlParameter.put("command", par1);
			HttpClientUtil httpUtil =  new HttpClientUtil(getApplicationContext(),urlParameter,new CallBackJsonHandler() {
				
				@Override
				public void handler(String json) {
					Log.i("test_i", "json  " +json);
					DialogUtil.dismissProgressDialog();
					if(json==null||"".equals(json)){
						// A failed request ends the pull and takes back the page it asked for.
						new FinishRefresh(lvData).execute();
						if(pageNum>1){pageNum--;}
					}else{
						AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json,
								new CallBackResultHandler() {

									@Override
									public void returnResult(String message) {

								}

									@Override
									public void returnObject(Object obj) {
									}

									@Override
									public void returnMap(
											HashMap<String, String> map) {

									}

									@Override
									public void returnList(List<Object> list) {
										
										new FinishRefresh(lvData).execute();
										// Page 1 replaces the list, and so does a later page whose
										// status differs from the last one loaded. For example, if
										// a switch from status 1 to 2 fails, lastStatu stays 1; a
										// pull-up then asks for status 2 page 2 and clears the
										// status 1 rows first.
										if(pageNum==1){
											orderInfo.clear();
										}else if(lastStatu!=statu){
											orderInfo.clear();
										}

										for(Object object :list){
											orderInfo.add((MyOrderInfo)object);
										}
												
										Log.e("orderInfo", orderInfo.toString());	
														
										// A new adapter is built on every result and is given the
										// status flag this request was made for.
										MyOrderAdapter adapter = new MyOrderAdapter(MyOrderActivity.this,orderInfo
																						,
																						flag
																						);
										lvData.setAdapter(adapter);
										// Scrolls to the first row of the page just added: 20 rows
										// after appending 10 selects position 10, and page 1
										// selects 0.
										lvData.getRefreshableView().setSelection(orderInfo.size()-list.size());
										// lastStatu changes only after a list has been parsed, so
										// failed or offline requests leave it on the last status
										// that loaded.
										lastStatu = statu;
									}
								});
							analyzeJson.AnalyzeMyOrderListJson();
					}
					
				}
			});
			
			httpUtil.HttpClient();	
		}else{
			// Offline, no request is sent: the pull ends and the page it asked for is taken back.
			new FinishRefresh(lvData).execute();
			if(pageNum>1){pageNum--;}
		}
	}
	/**
	 * Pull-down resets to page 1 and pull-up advances pageNum before requesting the current
	 * status; httpUtil takes the page back if the request cannot be made or fails.
	 */
	class lvRefershListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum = 1;
			httpUtil(statu);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum++;
			httpUtil(statu);
		}
		
	}
	/**
	 * Any return from a started activity re-requests the current status at the current pageNum,
	 * whatever the request or result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		httpUtil(statu);
	}
	
	/**
	 * Dismisses the loading dialog so it is not left up once the screen is left.
	 */
	@Override
	protected void onPause() {
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Handles only the title bar's left button, which closes this screen.
	 */
	class btnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btn_Left:
				MyOrderActivity.this.finish();
				break;
			}
		}
		
	}
}
