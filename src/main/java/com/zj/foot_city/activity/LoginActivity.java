/*
 * Logs a user in by phone and password and caches the returned profile in the "login"
 * SharedPreferences. A single ButtonClick routes all four controls. The login branch validates the
 * fields and builds a "user"/"login" UrlObj, and HttpClient sends it with a loading dialog.
 * AnalyzeLoginJson then delivers either a message, which is shown as a toast, or a UserObj, which
 * is saved before the screen closes. The actName extra read in onCreate decides whether a
 * successful login also opens MainActivity.
 */
package com.zj.foot_city.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.foot_city.R;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.obj.UserObj;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 登陆
 *
 */
public class LoginActivity extends Activity {

	private EditText et_userName;
	private EditText et_pwd;
	/**
	 * Opened in onCreate; the profile fields are written to it only in returnObject.
	 */
	private SharedPreferences share;
	/**
	 * Null when the starting screen passed no extra; only the value "UpdatePwdActivity" changes
	 * what happens after a successful login.
	 */
	private String actName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		share = getSharedPreferences("login",MODE_PRIVATE);
		actName = getIntent().getStringExtra("actName");
		initView();
	}
	
	private void  initView(){
		Button btnExit = (Button) findViewById(R.id.btn_Left);
		Button btnRegist = (Button) findViewById(R.id.btn_right);
		Button btnLogin = (Button) findViewById(R.id.btn_Login);
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		TextView tv_forgetpwd = (TextView) findViewById(R.id.login_tv_forgetpwd);
		
		et_userName = (EditText)findViewById(R.id.login_et_username);
		et_pwd = (EditText)findViewById(R.id.login_et_pwd);
		btnRegist.setText(getResources().getString(R.string.regist));
		tv_title.setText(getResources().getString(R.string.login));
		
		btnExit.setOnClickListener(new ButtonClick());
		btnRegist.setOnClickListener(new ButtonClick());
		btnLogin.setOnClickListener(new ButtonClick());
		tv_forgetpwd.setOnClickListener(new ButtonClick());
	}
	
	
	private class ButtonClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
				case R.id.btn_Login:
					// When offline, the tap does nothing and no toast appears; HttpClient repeats
					// this check before sending.
					if(Util.isConnectionInterNet(LoginActivity.this)){
						// The account is checked before the password, so if both are empty only
						// the account prompt shows. The text is not trimmed, so a lone space
						// passes.
						if(et_userName.getText().toString().equals("")){
							Util.toastUtil(getApplicationContext(), "请输入账号");
						}else if(et_pwd.getText().toString().equals("")){
							Util.toastUtil(getApplicationContext(), "请输入密码");
						}else{
							UrlObj obj = new UrlObj(); 
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("phone", et_userName.getText().toString());
							params.put("password", et_pwd.getText().toString());
							obj.setAction("user");
							obj.setMethod("login");
							obj.setParams(params);
							
							HttpClient(UrlMake.UrlMake(obj));
						}
					}
					break;
				case R.id.btn_right:
					ScreenManager.getInstance().showNoValueActivity(LoginActivity.this,RegistActivity.class);
					break;
				case R.id.btn_Left:
					finish();
					break;
				case R.id.login_tv_forgetpwd:
					ScreenManager.getInstance().jumpNoValueActivity(LoginActivity.this, ForgetPwdActivity.class);
					break;
					default:
						break;
			}
		}
	}
	
	/**
	 *登陆
	 *@param params 请求参数
	 */
	@SuppressWarnings("static-access")
	private void HttpClient(String params){
		if(Util.isConnectionInterNet(getApplicationContext())){
			DialogUtil.showLoadDialog(LoginActivity.this, R.string.logining);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("command", params);
			HttpClientUtil httpClientUtil = new HttpClientUtil(getApplicationContext(),map,new CallBackJsonHandler() {
				
				@Override
				@SuppressLint("SimpleDateFormat") 
				public void handler(String json) {
					AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json, new CallBackResultHandler() {
						
						@Override
						public void returnResult(String message) {
							// Dismissing the dialog only on the message path is enough, because
							// the success path finishes the activity and onPause dismisses it
							// there.
							DialogUtil.dismissProgressDialog();
							Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void returnMap(HashMap<String, String> map) {
							
						}
						
						@Override
						public void returnObject(Object obj) {
							UserObj user = (UserObj)obj;
							
							Log.e("returnObject", obj.toString());
							SharedPreferences.Editor edit = share.edit();
							edit.putString("userName", user.getPhone());
							edit.putString("userNickName", user.getNickName());
							// Removes any previously stored "pwd" entry while the new profile is
							// written.
							edit.remove("pwd");
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							// Stores the current device date in yyyy-MM-dd form under "time".
							String date = simpleDateFormat.format(new Date());
							edit.putString("time", date);
							edit.putString("userId", user.getUserId());
							edit.putString("userIcon", user.getUserIcon());
							edit.putString("address", user.getAddress());
							// commit writes synchronously, so the log line below reads back the
							// name just stored.
							edit.commit();
							Log.e("userName", "userName"+share.getString("userName", ""));
							// When login was reached from the password-update flow, MainActivity
							// is opened before closing; otherwise the screen just closes,
							// returning to whatever started it.
							if(actName != null && "UpdatePwdActivity".equals(actName)){
								ScreenManager.getInstance().jumpNoValueActivity(LoginActivity.this, MainActivity.class);
								finish();
							}else{
								finish();
							}
						}
						
						@Override
						public void returnList(List<Object> list) {
						}
					});
					analyzeJson.AnalyzeLoginJson();
				}
			});
			httpClientUtil.HttpClient();
		}
	}

	@Override
	protected void onPause() {
		// Closes the loading dialog whenever the screen leaves the foreground, so it does not
		// outlive a jump to another screen or a finish after login.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}
}
