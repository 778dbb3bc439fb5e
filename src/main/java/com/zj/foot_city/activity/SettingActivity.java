/*
 * Settings screen with five rows: clear the image cache folder, check for a newer version, open
 * notice settings, open the about screen, and open the app's store page. A version check shows a
 * dialog, and getContent sends the installed version code. When the reply carries an object, its
 * version code is stored in newVersion and message 8 is posted. The handler then starts
 * VersionUpgrade if newVersion is positive, or shows a "no update" toast otherwise.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.foot_city.R;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.obj.Version;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;
import com.zj.foot_city.util.VersionUpgrade;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends Activity{
	/**
	 * Version code from the last reply that carried an object. It stays 0 until then, and any
	 * value of 0 or below is treated as no update.
	 */
	private double newVersion;
	private ProgressDialog pDialog;
	/**
	 * Overrides dispatchMessage without calling super, so the what == 8 test below is the only
	 * handling any message gets here.
	 */
	private Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what == 8){
				if(newVersion > 0){
					VersionUpgrade upgrade = new VersionUpgrade(SettingActivity.this,pDialog);//升级
					upgrade.doNewVersionUpdate();
				}else{
					Toast.makeText(SettingActivity.this, "没有更新", Toast.LENGTH_LONG).show();
				}
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initview();
	}

	private void initview(){
		Button btnBlank = (Button) this.findViewById(R.id.btn_Left); 
		Button	button=(Button)this.findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.mini_setting));
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		btnBlank.setOnClickListener(new btnClick());
		
		RelativeLayout rlClear = (RelativeLayout) findViewById(R.id.setting_rl_clear);
		RelativeLayout rlCheckVersion = (RelativeLayout) findViewById(R.id.setting_rl_checkVersion);
		RelativeLayout rlNotic = (RelativeLayout) findViewById(R.id.setting_rl_notice);
		RelativeLayout rlAboutMini = (RelativeLayout) findViewById(R.id.setting_rl_aboutMini);
		RelativeLayout rlGiveScore = (RelativeLayout) findViewById(R.id.setting_rl_giveScore);

		rlClear.setOnClickListener(new btnClick());
		rlCheckVersion.setOnClickListener(new btnClick());
		rlNotic.setOnClickListener(new btnClick());
		rlAboutMini.setOnClickListener(new btnClick());
		rlGiveScore.setOnClickListener(new btnClick());
	}
	/**
	 * The caller checks the connection and shows the dialog first. The reply handler dismisses it
	 * on every reply, including an empty one. A message in the reply is shown as a toast, and an
	 * object is cast to Version.
	 */
	private void getContent() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("versionCode", Util.getVerCode(SettingActivity.this));
		UrlObj url = new UrlObj("version", "checkVersion", params);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", UrlMake.UrlMake(url));

		HttpClientUtil httpUtil = new HttpClientUtil(SettingActivity.this,map,new CallBackJsonHandler() {

			@Override
			public void handler(String json) {
				DialogUtil.dismissProgressDialog();
				if(json != null && ! "".equals(json)){
					AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json,new CallBackResultHandler() {
						private Version ver;
						@Override
						public void returnResult(String message) {
							if(message != null){
								Util.toastUtil(SettingActivity.this, message);
							}
						}

						@Override
						public void returnObject(Object obj) {
							if(obj != null){
								ver = (Version) obj;
								Message msg = new Message();
								msg.what = 8;
								// newVersion is stored before the message is sent, so the handler
								// reads the value from this reply.
								newVersion = ver.getVersionCode();
								handler.sendMessage(msg);
							}

						}

						@Override
						public void returnList(List<Object> list) {

						}

						@Override
						public void returnMap(HashMap<String, String> map) {

						}

					});
					analyzeJson.AnalyzeVersionResultJson();
				}

			}


		});
		httpUtil.HttpClient();
	}
	class btnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.setting_rl_clear:
				DialogUtil.showLoadDialog(SettingActivity.this, R.string.dialog_str);
				// The folder is external storage plus "/foot_city/imageLoad/". Deletion runs right
				// here in the click, and the success toast is shown without checking any result.
				File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/foot_city/imageLoad/");
				Util.DeleteFile(file);
				DialogUtil.dismissProgressDialog();
				Util.toastUtil(SettingActivity.this, getResources().getString(R.string.toast_del_file));
				break;
			case R.id.setting_rl_checkVersion:
				
				// When offline, nothing is shown and no request is made.
				if(Util.isConnectionInterNet(getApplicationContext())){
					DialogUtil.showLoadDialog(SettingActivity.this, R.string.dialog_check_new);
					getContent();
				}				
				break;
			case R.id.setting_rl_notice:
				ScreenManager.getInstance().jumpNoValueActivity(
						SettingActivity.this,
						PromotionNoticeSettingActivity.class);
				break;
			case R.id.setting_rl_aboutMini:
				
				ScreenManager.getInstance().jumpNoValueActivity(
						SettingActivity.this,
						AboutMiniActivity.class);
				break;
			case R.id.setting_rl_giveScore:
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				 
				 break;
			case R.id.btn_Left:
				SettingActivity.this.finish();
				break;
			default:
				break;
			}
		}
		
	}
}
