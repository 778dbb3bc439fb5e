/*
 * Runs the verification-code step after a phone number has been entered: it shows the number,
 * counts down 60 seconds before a new code may be requested, and checks the typed code with the
 * server. A java.util.Timer ticks once a second on its own thread and posts message 1 to handler,
 * which updates btnSend on the main thread. residueTime is the counter both sides share. The send
 * button restarts the countdown and calls HttpClientReCode, and the confirm button calls
 * HttpClient, which moves on to PwdSetActivity when the result is "100".
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * @category自动验证码界面
 */
public class AutoCodeActivity extends Activity {
	/**
	 * Seconds left in the countdown. The value 60 also serves as the idle marker that the send
	 * button checks before it will request a new code.
	 */
	private int residueTime = 60;
	/**
	 * Tick period in milliseconds, used for both the first and every later countdown.
	 */
	private int TIME = 1000;
	private EditText etCode;
	private Button btnSend;
	private String telphone;
	private String actName;
	Timer timer = new Timer();
	 Handler handler = new Handler(){
		public void handleMessage(Message msg) {
				if (msg.what==1) {
					// The post-decrement shows the value before lowering it, so the label runs 60,
					// 59 and so on down to 1. After the tick that shows 1 the counter is 0, so the
					// timer is cancelled, the counter goes back to 60 and the button is enabled
					// again.
					btnSend.setText("重新发送("+residueTime--+")秒");
					if (residueTime<=0) {
						timer.cancel();
						residueTime=60;
						btnSend.setText("重新发送");
						btnSend.setEnabled(true);
					}
				}
			super.handleMessage(msg);
		}
	 };
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			android.os.Message message = new android.os.Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.autocode);
		getData();
		initView();
		// The countdown starts at once, with no delay, and btnSend has already been disabled by
		// initView.
		timer.schedule(task, 0, TIME);
	}
	
	private void getData() {
		telphone = getIntent().getStringExtra("telephone");
		actName = getIntent().getStringExtra("actName");
	}

	// 初始化VIEW
	private void initView() {
		
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		btnSend = (Button) findViewById(R.id.autocode_btn_send);
		Button btnQueue = (Button) findViewById(R.id.autocode_btn_queue);
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		TextView tvTelphone = (TextView) findViewById(R.id.autocode_tv_telphone);
		etCode = (EditText) findViewById(R.id.autocode_et_code);

		btnBlank.setBackgroundResource(R.drawable.btn_black);
		
		// The caller's name picks the title: the forgot-password flow gets its own title, and any
		// other caller gets the registration title.
		if ("ForgetPwdActivity".equals(actName)) {
			tvTitle.setText(this.getResources().getString(R.string.forget_pwd));
		}else{
			tvTitle.setText(this.getResources().getString(R.string.regist));
		}

		tvTelphone.setText(telphone);
		// Kept disabled until the first countdown ends, so a new code cannot be requested straight
		// away.
		btnSend.setEnabled(false);
		btnBlank.setOnClickListener(new ButtonClick());
		btnSend.setOnClickListener(new ButtonClick());
		btnQueue.setOnClickListener(new ButtonClick());
	}
		// 重新发送验证码
		private void HttpClientReCode(String params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("command", params);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					getApplicationContext(), map, new CallBackJsonHandler() {

						@Override
						public void handler(String json) {
							AnalyzeJson analyzeJson = AnalyzeJson.getInstance(
									json, new CallBackResultHandler() {
										// 返回结果
										@Override
										public void returnResult(String result) {
											// Only a result other than "100" is shown to the user;
											// a successful resend needs no message because the
											// countdown is already running.
											if (!"100".equals(result)) {
												Toast.makeText(
														getApplicationContext(),
														result, Toast.LENGTH_LONG)
														.show();
											}
										}

										// 返回list
										@Override
										public void returnList(List<Object> list) {
										}

										@Override
										public void returnMap(HashMap<String, String> map) {
											
										}

										@Override
										public void returnObject(Object obj) {
											
										}

									});
							analyzeJson.AnalyzeTrueJson();
						}
					});
			httpClientUtil.HttpClient();

		}
		
		
		// 自动验证码确定并发送请求
		private void HttpClient(String params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("command", params);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					getApplicationContext(), map, new CallBackJsonHandler() {

						@Override
						public void handler(String json) {
							AnalyzeJson analyzeJson = AnalyzeJson.getInstance(
									json, new CallBackResultHandler() {
										// 返回结果
										@Override
										public void returnResult(String result) {
											// On "100" the phone number is passed on under "tel"
											// to PwdSetActivity.
											if ("100".equals(result)) {
												HashMap<String,String> map =new HashMap<String,String>();
												map.put("tel", telphone);
												ScreenManager.getInstance().jumpHasValueActivity(AutoCodeActivity.this, PwdSetActivity.class, map);
											} else {
												etCode.setText("");
												// Setting the counter to 0 and sending message 1
												// makes the handler show 0, drop to -1 and take its
												// reset branch. That cancels the timer, restores 60
												// and re-enables btnSend, so the user can ask for a
												// new code at once.
												residueTime = 0;
												handler.sendEmptyMessage(1);
												Toast.makeText(
														getApplicationContext(),
														getResources().getString(
																R.string.toast_autocodeerror),
														Toast.LENGTH_LONG).show();
											}
										}

										// 返回list
										@Override
										public void returnList(List<Object> list) {
										}

										@Override
										public void returnMap(HashMap<String, String> map) {
											
										}

										@Override
										public void returnObject(Object obj) {
											
										}

									});
							analyzeJson.AnalyzeTrueJson();
						}
					});
			httpClientUtil.HttpClient();

		}
	

	private class ButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				AutoCodeActivity.this.finish();
				break;

			case R.id.autocode_btn_send:
				// Presses while a countdown runs are ignored, because the counter is 60 only when
				// idle.
				if (residueTime==60) {
					if (task!=null) {
						task.cancel();
					}
					// A scheduled TimerTask cannot be scheduled again and a cancelled Timer
					// accepts no new tasks, so a fresh task and timer are built for each
					// countdown.
					task = new TimerTask() {
						@Override
						public void run() {
							android.os.Message message = new android.os.Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					// Without a network connection nothing is scheduled or sent, and the counter
					// stays at 60 so the button still works later.
					if (Util.isConnectionInterNet(getApplicationContext())) {
						timer= new Timer();
						timer.schedule(task, 0, TIME);
						HashMap<String, Object> mapcan = new HashMap<String, Object>();
						mapcan.put("phone", telphone);
						UrlObj obj2 = new UrlObj("user", "resend", mapcan);
						HttpClientReCode(UrlMake.UrlMake(obj2));
					}
					
				}
				break;
			case R.id.autocode_btn_queue:
				// An empty code is rejected locally; otherwise the code and phone are sent with
				// the ckcode command.
				if ("".equals(etCode.getText().toString())) {
					Util.toastUtil(getApplicationContext(), getResources().getString(R.string.toast_autocodenull));
				}else{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("code", etCode.getText().toString());
					map.put("phone", telphone);
					UrlObj obj = new UrlObj("user", "ckcode", map);
					HttpClient(UrlMake.UrlMake(obj));
				}
				break;
			}
		}

	}

}
