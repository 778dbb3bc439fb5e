/*
 * Lets the user pick a red envelope for a shop and return it to the caller as an activity result.
 * On creation getData(false) asks the server for the shop's envelopes and fills the list; tapping
 * a row marks it and stores it in red and redNum, and the right button returns that choice with
 * flag 0. The friend row instead opens a code dialog whose confirm calls getData(true), and a
 * server status of 1 returns that envelope with flag 1. Both results echo the launching intent's
 * "position" extra, 0 if absent.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.RedenvelopesMakeAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.RedenvelopesShare;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScrollDisabledListView;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedenvelopesMakeActivity extends Activity {
	
	private ScrollDisabledListView lvData;
	/**
	 * Built anew by each list reply; ItemClick indexes it by row position, so it must match the
	 * adapter's rows.
	 */
	private ArrayList<RedenvelopesShare> redList;
	private RedenvelopesShare red;
	private RedenvelopesMakeAdapter redAdapter;
	/**
	 * red and redNum stay null until a list row is picked. Verification leaves them as they are.
	 */
	private String redNum;
	/**
	 * The current code dialog; etCode points into its content and is rebound each time the dialog
	 * opens.
	 */
	private AlertDialog dlg;
	private EditText etCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redenvelopes_make);
		initview();
		initData();
	}

	private void initview() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnQueue = (Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.redenvelopes_make));
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		btnQueue.setText(getResources().getString(R.string.queue));
		btnBlank.setOnClickListener(new btnClick());
		btnQueue.setOnClickListener(new btnClick());
		
		lvData = (ScrollDisabledListView) findViewById(R.id.makered_lv_data);
		RelativeLayout rlFriend = (RelativeLayout) findViewById(R.id.makered_rl_friend);
		rlFriend.setOnClickListener(new btnClick());
		
		lvData.setOnItemClickListener(new ItemClick());
	}

	private void initData() {
		getData(false);
	}

	class btnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.makered_rl_friend:	//好友分享
				showCodeAlert();
				break;
			case R.id.btn_Left:
				finish();
				break;
			case R.id.btn_right:
				// With no row picked the screen closes without setting a result, so the caller
				// receives RESULT_CANCELED.
				if(red == null){
					finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(RedenvelopesMakeActivity.this,OrderDetailsActivity.class);
					intent.putExtra("rednum", redNum);
					intent.putExtra("flag", 0);
					intent.putExtra("redId", red.getId());
					intent.putExtra("position",getIntent().getIntExtra("position", 0));
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.redmake_verification_btnCancle:
				dlg.cancel();
				break;
			case R.id.redmake_verification_btnQueue:	//验证码验证
				String code = etCode.getText().toString();
				// An empty code shows a toast and returns early, leaving the dialog open for
				// another try.
				if("".equals(code)){
					Util.toastUtil(getApplicationContext(), "请输入红包验证码");
					return;
				}
				// getData reads etCode while building the request, before the dialog is dismissed
				// on the next line.
				getData(true);
				dlg.dismiss();
				break;
			default:
				break;
			}
		}
		
	}
	
	class ItemClick implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Clears every row's check before marking the tapped one, so after a tap only that row
			// is checked.
			for(int i=0; i<redList.size();i++){
				redList.get(i).setCheck(false);
			}
			redList.get(position).setCheck(true);
			redAdapter.notifyDataSetChanged();
			
			red = redList.get(position);
			redNum = redList.get(position).getRedNumber();
		}
	}

	private void getData(final boolean isVerification) {
		if(Util.isConnectionInterNet(getApplicationContext())){
			// The loading dialog opens only when a connection exists; otherwise nothing is
			// requested and no message appears.
			DialogUtil.showLoadDialog(this, R.string.dialog_str);
			UrlObj url;
			// Both requests send shopId from the launching intent and userId from the "login"
			// preferences ("" if unset); verification adds the entered code and calls
			// getGiftByCode instead of getShopGiveGift.
			if(isVerification){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("shopId", getIntent().getStringExtra("shopId"));
				params.put("userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
				params.put("code", etCode.getText().toString());
				url = new UrlObj("user","getGiftByCode",params);
			}else{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("shopId", getIntent().getStringExtra("shopId"));
				params.put("userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
				url = new UrlObj("user","getShopGiveGift",params);
			}
			String par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			
			HttpClientUtil httpUtil = new HttpClientUtil(this, urlP, new CallBackJsonHandler() {
				@Override
				public void handler(String json) {
					// The loading dialog closes before the reply is checked, so a null or empty
					// reply just ends the wait with no message.
					DialogUtil.dismissProgressDialog();
					if(json != null && !"".equals(json)){
						AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json, new CallBackResultHandler() {
							@Override
							public void returnResult(String message) {
								Util.toastUtil(RedenvelopesMakeActivity.this,message);
							}
							@Override
							public void returnObject(Object obj) {
								if(obj != null){
									// The reply is kept apart from red, so a refused code leaves the
									// list choice for the confirm button.
									RedenvelopesShare red = (RedenvelopesShare) obj;
									// Statuses -3, -2 and -1 each show their own toast and keep
									// the screen open; 1 returns the verified envelope with flag 1
									// and finishes; any other status does nothing.
									switch (red.getStatus()) {
									case -3:
										Util.toastUtil(RedenvelopesMakeActivity.this, getResources().getString(R.string.toast_redmake_nothismer));
										break;
									case -2:
										Util.toastUtil(RedenvelopesMakeActivity.this, getResources().getString(R.string.toast_redmake_ismake));
										break;
									case -1:
										Util.toastUtil(RedenvelopesMakeActivity.this, getResources().getString(R.string.toast_redmake_guoqi));
										break;
									case 1:
										Intent intent = new Intent();
										intent.setClass(RedenvelopesMakeActivity.this,OrderDetailsActivity.class);
										intent.putExtra("rednum", red.getRedNumber());
										intent.putExtra("flag", 1);
										intent.putExtra("redId", red.getId());
										intent.putExtra("position",getIntent().getIntExtra("position", 0));
										setResult(RESULT_OK, intent);
										finish();
										break;
									}
								}
							}
							@Override
							public void returnMap(HashMap<String, String> map) {
							}
							@Override
							public void returnList(List<Object> list) {
								// Each list reply replaces redList and creates a new adapter over
								// it.
								redList = new ArrayList<RedenvelopesShare>();
								for (Object obj : list) {
									RedenvelopesShare red = (RedenvelopesShare) obj;
									redList.add(red);
								}
								redAdapter = new RedenvelopesMakeAdapter(RedenvelopesMakeActivity.this, redList);
								lvData.setAdapter(redAdapter);
							}
						});
						// The same flag that chose the request picks the matching parser.
						if(isVerification){
							analyzeJson.AnalyzeRedVerificationJson();
						}else{
							analyzeJson.AnalyzeRedListJson(true);
						}
					}
				}
			});
			httpUtil.HttpClient();
		}
	}

	private void showCodeAlert()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels; // 获取分辨率宽度

		// show() runs before setView and the window setup; the window is then sized to the screen
		// width minus 80 pixels, e.g. 640 px on a 720 px display, and its content replaced by a
		// fresh inflation from which the views below are found.
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setView(getLayoutInflater().inflate(R.layout.redmake_verification, null));
		dlg.getWindow().setGravity(Gravity.CENTER);
		dlg.getWindow().setLayout(width - 80, LayoutParams.WRAP_CONTENT);

		dlg.getWindow().setContentView(getLayoutInflater().inflate(R.layout.redmake_verification, null));
		//解决无法弹出键盘问题
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		
		etCode = (EditText) dlg.findViewById(R.id.redmake_verification_etCode);
		Button btnCancel = (Button) dlg.findViewById(R.id.redmake_verification_btnCancle);
		Button btnQueue = (Button) dlg.findViewById(R.id.redmake_verification_btnQueue);
		
		// Both dialog buttons use btnClick, which tells them apart by view id.
		btnCancel.setOnClickListener(new btnClick());
		btnQueue.setOnClickListener(new btnClick());
	}
	
}
