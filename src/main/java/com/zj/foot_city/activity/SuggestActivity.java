/*
 * Feedback form: the commit button checks that the text is not blank, then sends it with the saved
 * userId as a "user"/"addSuggest" command. The click handler validates, httpUtil builds the
 * command and posts it through HttpClientUtil, and AnalyzeJson's returnResult receives the server
 * status. On "100" the screen shows a success toast and closes; any other message is shown as a
 * toast and the form stays open.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class SuggestActivity extends Activity {
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);
		initView();
	}

	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		etContent = (EditText) findViewById(R.id.suggest_et_content);
		Button btnCommit = (Button) findViewById(R.id.suggest_btn_commit);

		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.suggest_title));
		btnRight.setVisibility(View.GONE);

		btnBlank.setOnClickListener(new ButtonClick());
		btnCommit.setOnClickListener(new ButtonClick());
	}

	private class ButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			case R.id.suggest_btn_commit:
				String content = etContent.getText().toString();
				// Whitespace-only text counts as empty, but the untrimmed text is what gets sent.
				if ("".equals(content.trim())) {
					Util.toastUtil(getApplicationContext(), getResources()
							.getString(R.string.toast_suggest_null));
				} else {
					httpUtil(content);
				}
				break;
			default:
				break;
			}
		}
	}

	// 提交反馈
	private void httpUtil(String content) {
		if (Util.isConnectionInterNet(getApplicationContext())) {
			DialogUtil.showLoadDialog(this, R.string.dialog_str);
			Map<String, Object> params = new HashMap<String, Object>();
			// Read from the "login" preferences that UserManagerActivity clears on logout; with no
			// saved login the request carries "".
			params.put("userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
			params.put("content", content);
			UrlObj url = new UrlObj("user", "addSuggest", params);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", UrlMake.UrlMake(url));
			HttpClientUtil httpUtil = new HttpClientUtil(
					getApplicationContext(), urlP, new CallBackJsonHandler() {

						@Override
						public void handler(String json) {
							DialogUtil.dismissProgressDialog();
							// The reply goes to AnalyzeJson without a check, including the "" that
							// a failed request yields.
							AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json,
									new CallBackResultHandler() {

										@Override
										public void returnResult(String message) {
											// "100" is treated as success; any other message is
											// shown as it is and the screen stays open, so the
											// user can send again.
											if ("100".equals(message)) {
												Util.toastUtil(getApplicationContext(), getResources()
														.getString(R.string.toast_suggest_success));
												finish();
											} else {
												Util.toastUtil(getApplicationContext(), message);
											}
										}

										@Override
										public void returnObject(Object obj) {

										}

										@Override
										public void returnMap(HashMap<String, String> map) {

										}

										// Only returnResult acts for this request; this and the
										// other two callbacks are left empty.
										@Override
										public void returnList(List<Object> list) {

										}
									});
							analyzeJson.AnalyzeTrueJson();
						}
					});
			httpUtil.HttpClient();
		}
	}

	@Override
	protected void onPause() {
		// The dialog is closed when the screen pauses, so it does not stay up if the user leaves
		// before the reply arrives.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
}
