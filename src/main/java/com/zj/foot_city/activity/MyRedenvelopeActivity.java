/*
 * Fetches the logged-in user's gift list from the server and shows it in a list whose rows also
 * receive the activity's Tencent SDK instance. onCreate sets up the views, sends the request
 * carrying the userId saved in the "login" preferences, and then installs the static handler. The
 * JSON response is parsed by AnalyzeJson; its returnList callback rebuilds redList and sends
 * message 0 to a new MyHandler, which attaches the adapter. Any message to the static myHandler
 * removes the row at RedenvelopesShareListAdapter.clickPosition. onActivityResult forwards results
 * to the SDK.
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

/**
 * 红包分享
 */
public class MyRedenvelopeActivity extends Activity {
	/**
	 * Replaced by a new popup each time alertPopuWindow runs.
	 */
	private SelectPicPopupWindow menuWindow;
	private List<RedenvelopesShare> redList ;
	private ListView lv_list ;
	private RedenvelopesShareListAdapter adapter ;
	private Tencent mTencent;
	/**
	 * Static so it can be reached without an activity reference; it is null until initHandler runs
	 * and is set back to null in onDestroy.
	 */
	public static Handler myHandler;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redenvelopes_share);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext()); 
        initView();
        httpUtil();
        initHandler();
	}
	public void initHandler(){
		myHandler=new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Every message removes a row, whatever its what value. This needs redList to be
				// filled and clickPosition to be in range; for example, clickPosition 2 removes
				// the third gift.
				redList.remove(RedenvelopesShareListAdapter.clickPosition);
				adapter.notifyDataSetChanged();
			}
		};
	}
	private void initView(){
		Button btnBlank=(Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button)findViewById(R.id.btn_right);
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		lv_list=(ListView) findViewById(R.id.redenvelopes_lv_data);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tv_title.setText(getResources().getString(R.string.redenvelopes_share));
		btnRight.setVisibility(View.GONE);
		btnBlank.setOnClickListener(new ButtonClick());
	}
	public void httpUtil(){
		// With no connection nothing is requested, no dialog is shown and the list gets no
		// adapter.
		if (Util.isConnectionInterNet(getApplicationContext())) {
			DialogUtil.showLoadDialog(MyRedenvelopeActivity.this, R.string.dialog_str);
			Map<String, Object> params = new HashMap<String, Object>();
			//获取sharedPreferences信息
			SharedPreferences share = getSharedPreferences("login", MODE_PRIVATE);
			// If nothing is saved, an empty userId is sent.
			params.put("userId", share.getString("userId", ""));
			UrlObj url = new UrlObj("user", "getGiftList", params);
			String par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			// The whole request goes as one "command" parameter holding the string built by
			// UrlMake.
			urlP.put("command", par);
			Log.e("params", urlP.toString());
			HttpClientUtil httpUtil = new HttpClientUtil(getApplicationContext(),
					urlP, new CallBackJsonHandler() {
				@Override
				public void handler(String json) {
					// The dialog is dismissed before the response is checked, so a null or empty
					// reply clears the spinner and leaves the list unchanged.
					DialogUtil.dismissProgressDialog();
					if (json != null && !"".equals(json)) {
						AnalyzeJson analyzeJson = AnalyzeJson.getInstance(
								json, new CallBackResultHandler() {
									@Override
									public void returnResult(String message) {}
									@Override
									public void returnObject(Object obj) {}
									@Override
									public void returnMap(HashMap<String, String> map) {}
									@Override
									public void returnList(List<Object> list) {
										Log.e("returnList", list.toString());
										// Each response replaces the list rather than adding to
										// it; an element that is not a RedenvelopesShare throws
										// ClassCastException at the cast.
										redList=new ArrayList<RedenvelopesShare>(); 
										for (Object obj : list) {
											RedenvelopesShare red = (RedenvelopesShare) obj;
											redList.add(red);
										}
										// The adapter is built in MyHandler, not here, using the
										// redList just filled.
										new MyHandler().sendEmptyMessage(0);
									}
								});
						//解析红包列表
						analyzeJson.AnalyzeRedListJson(false);
					}
				}

				
			});
			httpUtil.HttpClient();
		}
	}
	public class MyHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Message 0 attaches a fresh adapter over redList; any other value opens the bottom
			// popup.
			switch (msg.what) {
			//获取红包列表
			case 0:
				adapter=new RedenvelopesShareListAdapter(MyRedenvelopeActivity.this, redList,mTencent);
				lv_list.setAdapter(adapter);
				break;
			default:
				alertPopuWindow();
				break;
			}
		}
	}
	public void alertPopuWindow(){
		// The popup gets a ButtonClick, whose onClick acts only on btn_Left, so other buttons in
		// the popup do nothing here.
		menuWindow = new SelectPicPopupWindow(MyRedenvelopeActivity.this, new ButtonClick());
		//显示窗口
		menuWindow.showAtLocation(
				MyRedenvelopeActivity.this.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	class ButtonClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回
			case R.id.btn_Left:
				MyRedenvelopeActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	// 将回调结果交给腾讯SDK处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lets the SDK finish share or login flows it started from this activity.
		mTencent.onActivityResult(requestCode, resultCode, data);
	};
	
	
	/**
	 * Each callback only prints its event name.
	 */
	public class BaseUiListener implements IUiListener{
		@Override
		public void onCancel() {
			System.out.println("onCancle");
		}

		@Override
		public void onComplete(Object response) {
			System.out.println("onComplete");
		}

		@Override
		public void onError(UiError error) {
			System.out.println("onError");
			
		}
	}
	@Override
	protected void onPause() {
		// Closes the loading dialog so it does not outlive the visible activity.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	@Override
    protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		myHandler=null;
		super.onDestroy();
	}
	
}
