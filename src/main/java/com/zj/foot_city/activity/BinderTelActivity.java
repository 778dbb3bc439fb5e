/*
 * Binds a new phone number to the logged-in user in two steps. The send button asks the server for
 * a code for the typed number and starts a 60-second countdown, and the confirm button then sends
 * the number and the code for checking. Both requests go through HttpClientReCode, whose isCodeY
 * flag tells the shared result handler which step answered. A Timer thread posts message 1 to
 * handler each second, and residueTime is the counter both share; no countdown runs until the
 * first send. A successful check stores the number as userName in the "login" preferences and
 * closes the screen.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @category小秘电话绑定
 */
public class BinderTelActivity extends Activity {
	/**
	 * 60 means no countdown is running, and send requests are made only in that state.
	 */
	private int residueTime = 60;
	private int TIME = 1000;
	private EditText etTelphone;
	private EditText etCode;
	private Button btnSend;
	private SharedPreferences share;
	/**
	 * This first Timer is never scheduled; each accepted send replaces it with a fresh one.
	 */
	Timer timer = new Timer();
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The label shows the value before the decrement, so it runs from 60 down to 1.
				// When the counter reaches 0 the timer is cancelled, the counter goes back to 60
				// and the button is enabled again. Disabling on each tick keeps the button off for
				// the whole countdown, since it starts out enabled on this screen.
				btnSend.setText("重新发送(" + residueTime-- + ")秒");
				btnSend.setEnabled(false);
				if (residueTime <= 0) {
					timer.cancel();
					residueTime = 60;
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
		this.setContentView(R.layout.binder_tel);
		initView();
	}

	// 初始化VIEW
	private void initView() {
		// These "login" preferences are the ones the success branch writes the new number into.
		share=getSharedPreferences("login", Activity.MODE_PRIVATE);
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		btnSend = (Button) findViewById(R.id.bindertel_btn_send);
		Button btnQueue = (Button) findViewById(R.id.bindertel_btn_queue);
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		etTelphone = (EditText) findViewById(R.id.bindertel_et_tel);
		etCode = (EditText) findViewById(R.id.bindertel_et_code);

		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.mini_tel));

		btnBlank.setOnClickListener(new ButtonClick());
		btnSend.setOnClickListener(new ButtonClick());
		btnQueue.setOnClickListener(new ButtonClick());
	}

	@Override
	protected void onDestroy() {
		// A countdown still running when the screen closes stops with it.
		timer.cancel();
		super.onDestroy();
	}

	// 发送验证码或校验验证码并绑定新号码
	private void HttpClientReCode(String params, final boolean isCodeY) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", params);
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				getApplicationContext(), map, new CallBackJsonHandler() {

					@Override
					public void handler(String json) {
						AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json,
								new CallBackResultHandler() {
									// 返回结果
									@Override
									public void returnResult(String result) {
										// 申请成功
										if ("100".equals(result)) {
											// Only the check step acts on success; a successful
											// send needs nothing more because the countdown is
											// already running.
											if (isCodeY) {
												Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.toast_bindertel_success),
														Toast.LENGTH_LONG)
														.show();
												SharedPreferences.Editor edit=share.edit();
												edit.putString("userName", etTelphone.getText().toString());
												// commit writes synchronously, so the new number is
												// stored before finish closes the screen.
												edit.commit();
												
												finish();
											}
										} else {
											if (isCodeY) {
												Toast.makeText(
														getApplicationContext(),
														result,
														Toast.LENGTH_LONG)
														.show();
												etCode.setText("");
												etTelphone.setText("");
											} else {
												// Message 0 is not handled by handler, so nothing
												// resets here. The next timer tick shows 0, drops
												// the counter to -1 and takes the reset branch,
												// which stops the timer, restores 60 and re-enables
												// the button.
												residueTime = 0;
												handler.sendEmptyMessage(0);
												Toast.makeText(
														getApplicationContext(),
														result,
														Toast.LENGTH_LONG)
														.show();
												etCode.setText("");
												etTelphone.setText("");
											}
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
				BinderTelActivity.this.finish();
				break;

			case R.id.bindertel_btn_send:
				if (Util.isConnectionInterNet(getApplicationContext())) {
					// Presses during a countdown are ignored, and an empty number stops before any
					// timer or request is created.
					if (residueTime == 60) {
						if (etTelphone.getText().toString().equals("")) {
							Util.toastUtil(
									getApplicationContext(),
									getResources().getString(
											R.string.toast_telphonenull));
							break;
						}
						// A cancelled Timer accepts no new tasks and a scheduled TimerTask cannot
						// be reused, so both are rebuilt for each countdown.
						timer = new Timer();
						if (task != null) {
							task.cancel();
						}
						task = new TimerTask() {
							@Override
							public void run() {
								android.os.Message message = new android.os.Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						};
						timer.schedule(task, 0, TIME);
						HashMap<String, Object> mapcan = new HashMap<String, Object>();
						// The user id comes from the login preferences and defaults to an empty
						// string when none is stored.
						mapcan.put("userId", getSharedPreferences("login", Activity.MODE_PRIVATE).getString("userId", ""));
						mapcan.put("phone", etTelphone.getText().toString());
						UrlObj obj2 = new UrlObj("user", "sendYzToNewPhone",
								mapcan);
						HttpClientReCode(UrlMake.UrlMake(obj2), false);
					}
				}
				break;
			case R.id.bindertel_btn_queue:
				if (etTelphone.getText().toString().equals("")) {
					Util.toastUtil(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_telphonenull));
					break;
				}
				// Both fields must be filled before the check is sent, and nothing is sent without
				// a network connection.
				if (etCode.getText().toString().equals("")) {
					Util.toastUtil(getApplicationContext(), getResources()
							.getString(R.string.toast_autocodenull));
					break;
				}
				if (Util.isConnectionInterNet(getApplicationContext())) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("code", etCode.getText().toString());
					map.put("phone", etTelphone.getText().toString());
					UrlObj obj = new UrlObj("user", "valCodeForNewPhone", map);
					HttpClientReCode(UrlMake.UrlMake(obj), true);
				}
				break;

			}
		}

	}
}
