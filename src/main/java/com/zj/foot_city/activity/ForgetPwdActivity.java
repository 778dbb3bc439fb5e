/*
 * Takes a phone number and sends it to the server under the "user" action, using the method named
 * in the method field. When the reply message is "100", it opens AutoCodeActivity with the number
 * and this screen's class name. titleId and method are protected so a subclass can reuse the
 * screen with another title and server method. A number rejected by Util.checkIsTelphone gets a
 * toast, and a tap while offline does nothing.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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

public class ForgetPwdActivity extends Activity {
	
	private EditText etTelephone;
	/** 标题和请求的方法，注册（RegistActivity）换成自己的 */
	protected int titleId = R.string.forget_pwd;
	/**
	 * Sent as the server method name in the UrlObj built on the get-code tap.
	 */
	protected String method = "forgetPwd";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forger_pwd);
		initView();
	}
		
	private void initView(){
		Button btnBlank = (Button)findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		Button btnGetcode = (Button) findViewById(R.id.forgetpwd_btn_getcode);
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		etTelephone = (EditText)findViewById(R.id.forgetpwd_et_telphone);
		
		tvTitle.setText(getResources().getString(titleId));
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		btnRight.setVisibility(View.GONE);
		
		// One ButtonClick class serves both buttons by switching on the view id.
		btnBlank.setOnClickListener(new ButtonClick());
		btnGetcode.setOnClickListener(new ButtonClick());
	}
	
	private class ButtonClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
				
			case R.id.forgetpwd_btn_getcode:
				// The number is validated before connectivity is checked, so an invalid number
				// produces the toast even when offline.
				if(Util.checkIsTelphone(etTelephone.getText().toString())){
					if(Util.isConnectionInterNet(getApplicationContext())){
						HashMap<String, Object> mapP = new HashMap<String, Object>();
						mapP.put("phone", etTelephone.getText().toString());
						UrlObj obj = new UrlObj("user",method,mapP);
						HttpClient(UrlMake.UrlMake(obj));
					}
				}else{
					Toast.makeText(ForgetPwdActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				}
				
				break;
				
			default:
				break;
			}
		}
		
	}
	
	private void HttpClient(String params){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", params);
		HttpClientUtil httpClientUtil = new HttpClientUtil(getApplicationContext(),map,new CallBackJsonHandler() {
			
			@Override
			public void handler(String json) {
				// json goes to AnalyzeJson here without the null or empty check that the city list
				// applies, and no loading dialog is shown for this request.
				AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json, new CallBackResultHandler() {
					
					@Override
					public void returnResult(String message) {
						// The code treats only the exact string "100" as success; any other
						// message is shown to the user as a toast.
						if("100".equals(message)){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("telephone", etTelephone.getText().toString());
							// getSimpleName returns the runtime class, so a subclass sends its own
							// name as actName.
							map.put("actName", ForgetPwdActivity.this.getClass().getSimpleName());
							ScreenManager.getInstance().showHasValueActivity(ForgetPwdActivity.this, AutoCodeActivity.class, map);
						}else{
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						}
						
					}
					
					@Override
					public void returnMap(HashMap<String, String> map) {
					}
					
					@Override
					public void returnObject(Object obj) {
						
					}
					
					@Override
					public void returnList(List<Object> list) {
					}
				});
				analyzeJson.AnalyzeTrueJson();
			}
		});
		httpClientUtil.HttpClient();
	}
	
}
