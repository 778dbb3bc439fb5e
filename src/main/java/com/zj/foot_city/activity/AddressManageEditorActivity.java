/*
 * Adds a new delivery address or edits an existing one. If the intent carries a parcelable
 * AddressInfo under "address", the form is prefilled from it and the save request includes its id
 * as "aid". Without that extra, the form starts empty with the default box ticked. Saving first
 * checks that name, phone and address are all non-empty. Then, when a network connection exists,
 * it posts a "user/addAddress" command built by UrlMake. The reply's status picks an add or update
 * toast, and the screen closes only on success.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.AddressInfo;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManageEditorActivity extends Activity {
	private EditText etName;
	private EditText etTel;
	private EditText etAddress;
	private CheckBox cbDefault;
	/**
	 * Null means add mode and non-null means edit mode; getData and its reply callback both branch
	 * on this.
	 */
	private AddressInfo address = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_manager_edit);
		this.initView();
		if (getIntent().getParcelableExtra("address") != null) {
			address = (AddressInfo) getIntent().getParcelableExtra("address");
			etName.setText(address.getName());
			etTel.setText(address.getTel());
			etAddress.setText(address.getAddress());
			// The default flag is compared with 1, so 0 or any other value leaves the box
			// unticked.
			cbDefault.setChecked(address.getIsDefaultAddress() == 1);
		} else {
			// New addresses start out marked as the default.
			cbDefault.setChecked(true);
		}
	}

	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		etName = (EditText) findViewById(R.id.address_manager_etName);
		etTel = (EditText) findViewById(R.id.address_manager_etTel);
		etAddress = (EditText) findViewById(R.id.address_manager_etAddress);
		cbDefault = (CheckBox) findViewById(R.id.address_manager_cb_default);
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		btnRight.setText(getResources().getString(R.string.address_manager_save));
		tvTitle.setText(getResources().getString(R.string.mini_address));
		btnRight.setOnClickListener(new btnClick());
		btnBlank.setOnClickListener(new btnClick());
	}

	class btnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			case R.id.btn_right:
				if (checkEditViewIsEmpty()) {
					getData();
				}
				break;
			}
		}
	}

	/**
	 * Returns true only when all three fields are filled. It checks name, then phone, then
	 * address, and toasts only the first empty one. Text made only of spaces counts as filled,
	 * because it is compared to "" without trimming.
	 */
	private boolean checkEditViewIsEmpty() {
		if ("".equals(etName.getText().toString())) {
			Util.toastUtil(getApplicationContext(), getResources().getString(R.string.toast_address_namenotnull));
		} else if ("".equals(etTel.getText().toString())) {
			Util.toastUtil(getApplicationContext(), getResources().getString(R.string.toast_address_telnotnull));
		} else if ("".equals(etAddress.getText().toString())) {
			Util.toastUtil(getApplicationContext(), getResources().getString(R.string.toast_address_addnotnull));
		} else {
			return true;
		}
		return false;
	}


	/**
	 * The network check sits here rather than in the click handler, so with no connection a save
	 * tap does nothing, and no toast is shown either.
	 */
	private void getData() {
		if (Util.isConnectionInterNet(getApplicationContext())) {
			DialogUtil.showLoadDialog(AddressManageEditorActivity.this,
					R.string.dialog_reg_str);
			Map<String, Object> params = new HashMap<String, Object>();
			// Only edit mode sends aid; in add mode the key is left out entirely.
			if (address != null) {
				params.put("aid", address.getId());
			}
			params.put("userId",
					getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
			params.put("name", etName.getText().toString());
			params.put("phone", etTel.getText().toString());
			params.put("address", etAddress.getText().toString());
			// The checkbox state is sent as a Boolean under the key spelled exactly as written
			// here.
			params.put("defalutFlag", cbDefault.isChecked());
			UrlObj url = new UrlObj("user", "addAddress", params);
			String par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			urlP.put("command", par);
			HttpClientUtil httpUtil = new HttpClientUtil(
					getApplicationContext(), urlP, new CallBackJsonHandler() {
						@Override
						public void handler(String json) {
							// The dialog is dismissed before the empty check, so it closes even
							// when no reply body arrives.
							DialogUtil.dismissProgressDialog();
							if (json != null && !"".equals(json)) {
								AnalyzeJson analyzeJson = AnalyzeJson
										.getInstance(json,
												new CallBackResultHandler() {

													@Override
													public void returnResult(
															String message) {
														// Mode and status together pick one of four toasts:
														// add or update, success or failure. Only the "100"
														// branch calls finish, so after a failure the form
														// stays open for another try.
														if ("100"
																.equals(message)) {
															if (address == null) {
																Util.toastUtil(
																		AddressManageEditorActivity.this,
																		getResources()
																				.getString(
																						R.string.toast_address_addsuccess));
															} else {
																Util.toastUtil(
																		AddressManageEditorActivity.this,
																		getResources()
																				.getString(
																						R.string.toast_address_updatesuccess));
															}
															finish();
														} else {
															if (address == null) {
																Util.toastUtil(
																		AddressManageEditorActivity.this,
																		getResources()
																				.getString(
																						R.string.toast_address_addbad));
															} else {
																Util.toastUtil(
																		AddressManageEditorActivity.this,
																		getResources()
																				.getString(
																						R.string.toast_address_updatebad));
															}
														}
													}

													@Override
													public void returnObject(
															Object obj) {

													}

													@Override
													public void returnMap(
															HashMap<String, String> map) {

													}

													@Override
													public void returnList(
															List<Object> list) {

													}

												});
								analyzeJson.AnalyzeTrueJson();
							}
						}
					});
			httpUtil.HttpClient();
		}
	}

	/**
	 * Closes any loading dialog still showing when the screen goes away during a pending request.
	 */
	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}

}
