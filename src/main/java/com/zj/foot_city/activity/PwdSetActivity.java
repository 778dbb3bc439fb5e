/*
 * Sets a password for the phone number passed in the "tel" extra: the two entered passwords are
 * checked locally, then sent to the server as a "user"/"setpwd" command. A reply of "100" moves to
 * the login screen; any other reply text is shown as a toast. checkPwd and the click handler share
 * toastStr, which checkPwd fills whenever it rejects the input.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.foot_city.R;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScreenManager;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PwdSetActivity extends Activity {
	
	private EditText etPwd,etRePwd;
	private String toastStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_pwd);
		initView();
	}
	
	private void initView() {
		Button btnBlank = ( Button ) findViewById(R.id.btn_Left);
		Button btnRight = ( Button ) findViewById(R.id.btn_right);
		Button btnQueue = ( Button ) findViewById(R.id.inputpwd_btn_queue);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		
		etPwd = (EditText) findViewById(R.id.inputpwd_et_pwd);
		etRePwd = (EditText) findViewById(R.id.inputpwd_et_repwd);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		btnRight.setVisibility(View.GONE);
		tvTitle.setText(getResources().getString(R.string.pwd_set));
		
		btnQueue.setOnClickListener(new ButtonClick());
		btnBlank.setOnClickListener(new ButtonClick());
	}
	
	private class ButtonClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.inputpwd_btn_queue:
				if(checkPwd()){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("pwd", etPwd.getText().toString());
					// getStringExtra gives null here if the launching intent has no "tel" extra.
					map.put("phone", getIntent().getStringExtra("tel"));
					UrlObj obj = new UrlObj("user","setpwd",map);
					
					// UrlMake turns the module, action and parameters into one string, which
					// HttpClient sends as the "command" parameter.
					HttpClient(UrlMake.UrlMake(obj));
				}else{
					Toast.makeText(PwdSetActivity.this, toastStr, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_Left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns true only when both fields are non-empty and equal; otherwise it sets toastStr and
	 * returns false. Example: "abc" and "abd" give the mismatch message, while an empty field
	 * gives the not-null message first.
	 */
	public boolean checkPwd(){
		if("".equals(etPwd.getText().toString()) || "".equals(etRePwd.getText().toString())){
			toastStr = getResources().getString(R.string.toast_pwdnotnull);
		}else if(!etPwd.getText().toString().equals(etRePwd.getText().toString())){
			toastStr = getResources().getString(R.string.toast_twopwdnotequals);
		}else{
			return true;
		}
		return false;
	}
	
	private void HttpClient(String params) {
		// With no network connection the method returns without a request or any message.
		if(Util.isConnectionInterNet(getApplicationContext())){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("command", params);
			
			HttpClientUtil util = new HttpClientUtil(getApplicationContext(), map, new CallBackJsonHandler() {
				@Override
				public void handler(String json) {
					AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json, new CallBackResultHandler() {
						@Override
						public void returnResult(String message) {
							// Only the message "100" leads to the login screen; any other message
							// is shown as is.
							if("100".equals(message)){
								ScreenManager.getInstance().showNoValueActivity(PwdSetActivity.this, LoginActivity.class);
							}else{
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							}
						}
						// The object, map and list callbacks are empty; this request acts only on
						// returnResult.
						@Override
						public void returnObject(Object obj) {
						}
						@Override
						public void returnMap(HashMap<String, String> map) {
						}
						@Override
						public void returnList(List<Object> list) {
						}
					});
					analyzeJson.AnalyzeTrueJson();
				}
			});
			util.HttpClient();
		}
	}
}
