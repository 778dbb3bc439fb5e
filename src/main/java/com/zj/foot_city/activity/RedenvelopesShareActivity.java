/*
 * Shows a list of gift entries loaded from the server for the user id saved in the "login"
 * preferences, and passes a QQ share client to the list adapter. onCreate creates the Tencent
 * client, wires the views, starts the request and then sets up the static handler. The reply fills
 * redList and posts message 0 to a MyHandler, which builds the adapter and attaches it. Any
 * message posted to the static myHandler removes the row at the adapter's clickPosition. Activity
 * results are passed on to the Tencent client.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zj.foot_city.R;
import com.zj.foot_city.adapter.RedenvelopesShareListAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.RedenvelopesShare;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.SelectPicPopupWindow;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedenvelopesShareActivity extends Activity{
	private ListView lv_list;
	private List<RedenvelopesShare> redList;
	/**
	 * Public and static so it can be reached from outside this instance. It is set in initHandler
	 * and set to null in onDestroy, so a sender that runs after destruction finds null.
	 */
	public static Handler myHandler;
	private SelectPicPopupWindow menuWindow;
	private RedenvelopesShareListAdapter adapter;
	/**
	 * The same client is handed to every adapter built in MyHandler and receives every activity
	 * result.
	 */
	private Tencent mTencent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redenvelopes_share);
		//实例化QQ分享接口的实例
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", RedenvelopesShareActivity.this.getApplicationContext());
		initView();
		httpUtil();
		initHandler();

	}
	/**
	 * Every message to this handler is treated as a removal, whatever its what value. It relies on
	 * redList and adapter having been set by MyHandler case 0. For example, with five rows and
	 * clickPosition 2, the third entry goes and four rows are redrawn.
	 */
	public void initHandler(){
		myHandler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				
				redList.remove(RedenvelopesShareListAdapter.clickPosition);
				adapter.notifyDataSetChanged();
			}
			
		};
	}
	private void initView(){
		Button btnBlank = (Button) this.findViewById(R.id.btn_Left); 
		Button btnRight = (Button) this.findViewById(R.id.btn_right); 
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		lv_list = (ListView) findViewById(R.id.redenvelopes_lv_data);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tv_title.setText(getResources().getString(R.string.redenvelopes_share));
		btnRight.setVisibility(View.GONE);
		
		//添加点击监听事件
		btnBlank.setOnClickListener(new ButtonClick());
	}
	
	/**
	 * Does nothing when offline. Otherwise it shows the load dialog and sends user/getGiftList,
	 * encoded by UrlMake into one "command" field. If no id was saved, userId is sent as "".
	 */
	public void httpUtil(){
		if(Util.isConnectionInterNet(getApplicationContext())){
			DialogUtil.showLoadDialog(RedenvelopesShareActivity.this, R.string.dialog_str);
			SharedPreferences preferences=getSharedPreferences("login", MODE_PRIVATE);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", preferences.getString("userId", ""));
			UrlObj url = new UrlObj("user", "getGiftList", params);
			String par  = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			Log.e("params",urlP.toString());
			HttpClientUtil httpUtil = new HttpClientUtil(getApplicationContext(),urlP,new CallBackJsonHandler() {
				@Override
				public void handler(String json) {
					// The dialog is dismissed before the reply is checked, so it also closes on a
					// null or empty reply.
					DialogUtil.dismissProgressDialog();
					if(json != null && ! "".equals(json)){
						AnalyzeJson.getInstance(json,new CallBackResultHandler(){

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
								
								Log.e("returnList",list.toString());
								// Each reply builds a fresh list rather than adding to the old
								// one. Every element is cast to RedenvelopesShare.
								redList = new ArrayList<RedenvelopesShare>();
								for (Object obj : list) {
									RedenvelopesShare red = (RedenvelopesShare) obj;
									redList.add(red);
								}
								
								// The adapter is not set here. Message 0 makes MyHandler create it
								// from the redList just built.
								MyHandler handler = new MyHandler();
								handler.sendEmptyMessage(0);
							}
							
						}).AnalyzeRedListJson(false);
					}
				}
				
			});
			httpUtil.HttpClient();
		}
	}
	//弹出选择窗口
	public void alertPopuWindow() {
		//实例化选择框对象
		menuWindow = new SelectPicPopupWindow(this, new ButtonClick());
		//使选择框对象在屏幕底部居中显示
		menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the Tencent client so it can report share outcomes; super is not
		// called.
		mTencent.onActivityResult(requestCode,resultCode,data);
	}
	
	
	@Override
	protected void onPause() {
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		// Drops the static reference so the field no longer points at a handler bound to this
		// destroyed activity.
		myHandler = null;
		super.onDestroy();
	}
	/**
	 * Only prints which outcome the QQ callback reported; nothing else is done with the result.
	 */
	public class BaseUiListener implements IUiListener {

		public void onCancel() {
			System.out.println("onCancle");
		}

		public void onComplete(Object arg0) {
			System.out.println("onComplete");
		}

		public void onError(UiError arg0) {
			System.out.println("onError");
		}

	}
	/**
	 * Only btn_Left has an action (finishing the screen). Any other id, including clicks from the
	 * popup built in alertPopuWindow, falls to default and is ignored.
	 */
	class ButtonClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_Left:
				RedenvelopesShareActivity.this.finish();
				break;
			default:
				break;
			}
		}
		
	}
	public class MyHandler extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			// what 0 builds the adapter from the current redList and mTencent. Any other value
			// opens the bottom popup instead.
			switch(msg.what){
			case 0:
				adapter = new RedenvelopesShareListAdapter(RedenvelopesShareActivity.this, redList,mTencent);
				lv_list.setAdapter(adapter);
				break;
			default:
				alertPopuWindow();
				break;
			}
		}
		
	}
	
}
