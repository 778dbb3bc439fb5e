/*
 * Lists one-yuan products in a pull-to-refresh list with two zones: new users and all users.
 * onCreate may show a first-run notice and then calls httpUtil("isNewUser"). That request's
 * returnObject stores the numeric status and sends message 1. Message 1 highlights the matching
 * zone and requests that zone's products. Each product response replaces products and sends
 * message 0, which rebuilds the adapter and ends the refresh. status, isNew and products are
 * shared by the network callbacks, the handler and the click listeners, so a tap before the first
 * reply sees status at its default of 0.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zj.foot_city.R;
import com.zj.foot_city.adapter.ProductListAdapter;
import com.zj.foot_city.comm.AnimateFirstDisplayListener;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.Product;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScreenManager;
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

public class OneYuanProductActivity extends Activity {
	private ImageView ivNew;
	private ImageView ivNewOld;
	private PullToRefreshListView lvData;
	/**
	 * Replaced whole on each product response; item clicks index into the current list.
	 */
	List<Product> products = new ArrayList<Product>();
	private boolean isNew;//true新用户专区，false老用户专区
	private SharedPreferences share;
	/**
	 * Server-reported user status. Message 1 handles only 0 (new user) and 1 (old user); any other
	 * value leaves the zone and the list unchanged.
	 */
	private int status;
	private Handler handler = new Handler() {
		private ProductListAdapter adapter;
		// Case 0 shows the loaded products; case 1 applies the status returned by the isNewUser
		// request.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				adapter = new ProductListAdapter(
						OneYuanProductActivity.this.getApplicationContext(),
						products);
				lvData.setAdapter(adapter);
				// Ends the pull-to-refresh indicator after the new adapter is set.
				new FinishRefresh(lvData).execute();
				break;
			case 1:
				// Example: a status of 1 clears isNew, highlights the all-users image and requests
				// products with attrValue "1".
				if(status==0){
					ivNewOld.setImageResource(R.drawable.oneyuan_new_old);
					ivNew.setImageResource(R.drawable.oneyuan_new_down);
					isNew=true;
					httpUtil(status+"");
				}else if(status==1){
					isNew=false;
					ivNewOld.setImageResource(R.drawable.oneyuan_new_old_down);
					ivNew.setImageResource(R.drawable.oneyuan_new);
					httpUtil(status+"");
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneyuan_product);
		initView();
		share = getSharedPreferences("oneyuan", MODE_PRIVATE);
		// The notice appears on every launch until the user ticks the checkbox.
		if(share.getBoolean("oneyuan", false)==false){
			Log.e("oneyuan", share.getBoolean("oneyuan", false)+"");
			showOneDialog();
		}
		httpUtil("isNewUser");
	}
	private void showOneDialog() {  
        // 创建自定义样式dialog  
		final Dialog dialog = new Dialog(this,
                R.style.Translucent_NoTitle);  
        LayoutInflater inflater = LayoutInflater.from(this);  
        View view=inflater.inflate(R.layout.oneyuandialog, null);
        CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.oneyuan_check);
        Button mSure=(Button) view.findViewById(R.id.oneyuan_checkcolse);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is saved on every toggle, not when the dialog closes, so unticking
				// before closing stores false again.
				if(isChecked){
					SharedPreferences.Editor edit = share.edit();
					edit.putBoolean("oneyuan", true);
					edit.commit();
				}else {
					SharedPreferences.Editor edit = share.edit();
					edit.putBoolean("oneyuan", false);
					edit.commit();
				}
			}
		});
        mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.addContentView(view, new ViewGroup.LayoutParams(  
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
        dialog.show();  
	}
	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ivNew = (ImageView) findViewById(R.id.oneyuan_iv_new);
		ivNewOld = (ImageView) findViewById(R.id.oneyuan_iv_newandold);
		lvData = (PullToRefreshListView) findViewById(R.id.oneyuan_lv_info);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tv_title.setText(getResources().getString(R.string.onemoney));
		btnRight.setVisibility(View.GONE);
		ivNew.setOnClickListener(new ButtonClick());
		ivNewOld.setOnClickListener(new ButtonClick());
		btnBlank.setOnClickListener(new ButtonClick());
		lvData.setOnItemClickListener(new listItemClick());
		// 设置下拉刷新
		lvData.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvData.setOnRefreshListener(new lvRefershListener());
	}

	/*
	 * ListView的点击事件
	 */
	private class listItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one because the pull-to-refresh list counts its header as
			// row 0; for example, tapping the first product gives position 1 and index 0.
			if(isNew){
				HashMap<String,String>map=new HashMap<String, String>();
				map.put("gid", products.get(position-1).getId()+"");
				map.put("smallAttrValue", products.get(position-1).getSmallAttrValueIds());
				map.put("actName", "OneYuanProductActivity");
				// Passes the status as a string under the key "statu".
				map.put("statu", status+"");
				map.put("isNew", "0");
				map.put("name", products.get(position-1).getName());
				ScreenManager.getInstance().jumpHasValueActivity(OneYuanProductActivity.this, OneYuanProductlistActivity.class, map);
			}else {
				HashMap<String,String>map=new HashMap<String, String>();
				map.put("gid", products.get(position-1).getId()+"");
				map.put("smallAttrValue", products.get(position-1).getSmallAttrValueIds());
				map.put("actName", "OneYuanProductActivity");
				map.put("statu", status+"");
				map.put("isNew", "0");
				map.put("name", products.get(position-1).getName());
				ScreenManager.getInstance().jumpHasValueActivity(OneYuanProductActivity.this, OneYuanProductlistActivity.class, map);
			}
		}
	}

	/**
	 * 填充测试用的假数据
	 */
	public void jiaData() {
		// Builds one Product per entry, with id i, a name of i followed by "产品" and fixed prices,
		// then sets the adapter directly without using the handler.
		String[] temp = new String[] {
				"http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4onvhouj20go0gowhq.jpg",
				"http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4nbh878j20go0godk3.jpg",
				"http://ww1.sinaimg.cn/bmiddle/78e817a1gw1efv4400th5j20go0gon11.jpg" };
		for (int i = 0; i < temp.length; i++) {
			Product pro = new Product(i, i + "产品", 100.0, 200.0, temp[i], "one");
			products.add(pro);
		}
		ProductListAdapter adapter = new ProductListAdapter(
				getApplicationContext(), products);
		lvData.setAdapter(adapter);
	}

	/*
	 * 刷新listView
	 */
	class lvRefershListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Reloads the zone currently shown: "0" when isNew is true, otherwise "1".
			httpUtil(isNew?"0":"1");
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
		}
	}

	public void httpUtil(final String mark) {
		if (Util.isConnectionInterNet(getApplicationContext())) {
			// The status check runs with no loading dialog; only product loads show one.
			if(!"isNewUser".equals(mark)){
				DialogUtil.showLoadDialog(OneYuanProductActivity.this,
						R.string.dialog_str);
			}
			Map<String, Object> params = new HashMap<String, Object>();
			UrlObj url;
			// The mark chooses the request. "isNewUser" sends the saved userId to user/isNewUser;
			// any other mark is sent as attrValue to good/getGoodByUserStatus.
			if("isNewUser".equals(mark)){
				SharedPreferences sharedPreferences = getSharedPreferences("login",
						MODE_PRIVATE);
				params.put("userId", sharedPreferences.getString("userId", ""));
				url = new UrlObj("user", "isNewUser", params);
    		}else {
				params.put("attrValue", mark);
				url = new UrlObj("good", "getGoodByUserStatus", params);
			}
			String par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			HttpClientUtil httpUtil = new HttpClientUtil(
					getApplicationContext(), urlP, new CallBackJsonHandler() {
						@Override
						public void handler(String json) {
							// The dialog is dismissed only inside this check, so a null or empty
							// product reply keeps it open until onPause or onDestroy.
							if (json != null && !"".equals(json)) {
								if(!"isNewUser".equals(mark)){
									DialogUtil.dismissProgressDialog();
								}
								AnalyzeJson analyzeJson=AnalyzeJson.getInstance(json,
										new CallBackResultHandler() {
											@Override
											public void returnResult(String message) {
												Util.toastUtil(OneYuanProductActivity.this.getApplicationContext(), message);
											}
											@Override
											public void returnObject(Object obj) {
												if(obj!=null) {
													// A reply that is not an integer makes
													// Integer.valueOf throw NumberFormatException.
													status=Integer.valueOf(obj.toString());
													handler.sendEmptyMessage(1);
												}
											}
											@Override
											public void returnMap(
													HashMap<String, String> map) {
											}
											@Override
											public void returnList(List<Object> list) {
												Log.e("returnList", list.toString());
												products=new ArrayList<Product>(); 
												for (Object obj : list) {
													Product pro = (Product) obj;
													products.add(pro);
												}
												handler.sendEmptyMessage(0);
											}
										});
								//按请求类型解析返回数据
								if("isNewUser".equals(mark)){
									analyzeJson.AnalyzeIsNewUserJson();
								}else {
									analyzeJson.AnalyzeProductListJson("one");
								}
							}
						}
					});
			httpUtil.HttpClient();
		}
	}

	/*
	 * button的事件
	 */
	private class ButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.oneyuan_iv_new:
				// The new-user zone opens only for status 0; otherwise a toast says the user is
				// already an old user. The other zone has no such check.
				if(status==0){
					ivNew.setImageResource(R.drawable.oneyuan_new_down);
					ivNewOld.setImageResource(R.drawable.oneyuan_new_old);
					isNew=true;
					httpUtil("0");
				}else {
					Util.toastUtil(OneYuanProductActivity.this, "您已是老用户");
				}
				break;
			case R.id.oneyuan_iv_newandold:
				ivNewOld.setImageResource(R.drawable.oneyuan_new_old_down);
				ivNew.setImageResource(R.drawable.oneyuan_new);
				isNew=false;
				httpUtil("1");
				break;
			case R.id.btn_Left:
				OneYuanProductActivity.this.finish();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the shared set of already-displayed images only on the back key, not when
		// btn_Left finishes the activity.
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	@Override
	protected void onPause() {
		// Closes the loading dialog so it does not stay on screen after the activity is paused.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	@Override
    protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}
}
