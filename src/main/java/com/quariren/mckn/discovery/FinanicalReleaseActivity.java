/*
 * A form that creates or edits a financial product and can withdraw an existing one. A
 * FINANICAL_PRODUCT_ID extra in the intent puts the screen in edit mode: loadInfo fills the fields
 * from the server and a withdraw action appears in the title bar; without it the screen publishes
 * a new product. loadTypes fetches the return-type choices into productReturnTypeList, the chooser
 * dialog shows them, and the chosen tpid is kept in mProductReturnType. loadTypes and loadInfo are
 * separate requests, so each one tries to show the type name using whatever the other has already
 * stored. submit checks the text fields and sends everything through one update call.
 */
package com.quariren.mckn.discovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quariren.mckn.BaseActivity;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.util.DialogUtil;
import com.zj.foot_city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanicalReleaseActivity extends BaseActivity {
	EditText productName, productTotalMoney, productLeastMoney, productTime, productRate, productDesc;
	TextView productReturnType;
	Button submit;
	/**
	 * Appended to the titles and to the withdraw prompt; it stays empty in this class.
	 */
	String topText = "";
	/**
	 * Null when publishing a new product; when the intent sets it, it selects edit mode and goes
	 * to the update, detail and withdraw calls.
	 */
	String mProductId;
	/**
	 * tpid of the chosen return type; it stays empty until the user picks one or loadInfo fills
	 * it, and submit sends it as it is.
	 */
	String mProductReturnType = "";
	/**
	 * Rows holding tpid and tpn, added in server order by loadTypes.
	 */
	List<Map<String, Object>> productReturnTypeList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.restaurant_finanical_product_release);
		mProductId = getIntent().getStringExtra("FINANICAL_PRODUCT_ID");
		productName = (EditText) findViewById(R.id.et_name);
		productTotalMoney = (EditText) findViewById(R.id.et_total_money);
		productLeastMoney = (EditText) findViewById(R.id.et_least_money);
		productTime = (EditText) findViewById(R.id.et_time);
		productRate = (EditText) findViewById(R.id.et_rate);
		productDesc = (EditText) findViewById(R.id.et_desc);
		productReturnType = (TextView) findViewById(R.id.et_return_type);
		submit = (Button) findViewById(R.id.submit);
		// Starts before loadInfo; whichever response arrives second finds the other's data and
		// shows the matching type name.
		loadTypes();
		productReturnType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If loadTypes has not answered yet, the list is empty and the dialog shows no
				// items.
				ShowChoice("选择类别", productReturnTypeList, "tpn", new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes productReturnTypeList, because ShowChoice builds the names
						// in the same order.
						productReturnType.setText(productReturnTypeList.get(which).get("tpn").toString());
						mProductReturnType = productReturnTypeList.get(which).get("tpid").toString();
					}
				});
			}
		});
		// Edit mode is chosen only by whether the intent carried a product id.
		if (mProductId != null) {
			setTopText("修改" + topText);
			loadInfo();
			setRightText("撤回", new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.showDialogFromConfig(FinanicalReleaseActivity.this, "提醒",
							"是否撤回" + topText + "?", "取消", "确定", new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									// Only a message with what == 1 starts the withdraw request;
									// any other message does nothing.
									if (msg.what == 1) {
										DataUtil util = new DataUtil();
										util.BackFinanicalProduct(mProductId, new TaskCallback() {
											@Override
											public void start() {
											}

											@Override
											public void processResp(String resp) {
												try {
													JSONObject obj = new JSONObject(resp);
													// Result 0 closes the screen, and because the list
													// opened it with request code 1000 the list then
													// reloads; 10000 shows the server's data text; any
													// other result or a parse error shows nothing.
													if (obj.getInt("result") == 0) {
														Toast.makeText(FinanicalReleaseActivity.this, "撤回成功",
																Toast.LENGTH_SHORT).show();
														finish();
													} else if (obj.getInt("result") == 10000) {
														Toast.makeText(FinanicalReleaseActivity.this, obj.getString("data"),
																Toast.LENGTH_SHORT).show();
													}
												} catch (JSONException e) {
												}
											}

											@Override
											public void fail() {
											}
										}, FinanicalReleaseActivity.this);
									}
								}
							});
				}
			});
		} else {
			setTopText("发布" + topText);
		}

		setLeftButton(R.drawable.tit_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// The checks run in field order and stop at the first empty field, so only one toast
		// appears; only a truly empty string fails, so a field of spaces passes and no number is
		// parsed here.
		if (productName.getText().toString().equals("")) {
			Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (productTotalMoney.getText().toString().equals("")) {
			Toast.makeText(this, "总金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (productLeastMoney.getText().toString().equals("")) {
			Toast.makeText(this, "最低金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (productTime.getText().toString().equals("")) {
			Toast.makeText(this, "返还期限不能为空", Toast.LENGTH_SHORT).show();
		} else if (productRate.getText().toString().equals("")) {
			Toast.makeText(this, "年化利率不能为空", Toast.LENGTH_SHORT).show();
		} else if (productDesc.getText().toString().equals("")) {
			Toast.makeText(this, "描述不能为空", Toast.LENGTH_SHORT).show();
		} else {
			DataUtil util = new DataUtil();
			// One call handles both cases: mProductId is passed as it is, which is null for a new
			// product.
			util.UpdateFinanicalProduct(mProductId, productName.getText().toString(),
					productTotalMoney.getText().toString(), productLeastMoney.getText().toString(),
					productTime.getText().toString(), productRate.getText().toString(), mProductReturnType,
					productDesc.getText().toString(), new TaskCallback() {
						@Override
						public void start() {
						}

						@Override
						public void processResp(String resp) {
							try {
								JSONObject obj = new JSONObject(resp);
								// Result codes are handled as in the withdraw callback: 0 closes
								// the screen so the list reloads, and 10000 shows the server's
								// data text.
								if (obj.getInt("result") == 0) {
									Toast.makeText(FinanicalReleaseActivity.this, "成功",
											Toast.LENGTH_SHORT).show();
									finish();
								} else if (obj.getInt("result") == 10000) {
									Toast.makeText(FinanicalReleaseActivity.this, obj.getString("data"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
							}
						}

						@Override
						public void fail() {
						}
					}, this);
		}
	}

	private void loadInfo() {
		DataUtil util = new DataUtil();
		util.GetFinanicalProductDetail(mProductId, new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(FinanicalReleaseActivity.this, "", "");
			}

			@Override
			public void processResp(String resp) {
				// Closes the dialog that start created.
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(resp);
					// Here result is compared as a string, while submit and the withdraw callback
					// read it with getInt.
					if (obj.getString("result").equals("0")) {
						JSONObject _pinfo = obj.getJSONObject("data").getJSONObject("_pinfo");
						productName.setText(_pinfo.getString("pn"));
						productTotalMoney.setText(_pinfo.getString("ftolmny"));
						productLeastMoney.setText(_pinfo.getString("flmny"));
						productTime.setText(_pinfo.getString("durnum"));
						productRate.setText(_pinfo.getString("prate"));
						productDesc.setText(_pinfo.getString("pdesc"));
						// Keeps the tpid; if loadTypes has already filled the list, the loop shows
						// the matching name, and if not, loadTypes shows it when its response
						// arrives.
						mProductReturnType = _pinfo.getString("rpaytp");
						for (Map<String, Object> map : productReturnTypeList) {
							if (mProductReturnType.equals(map.get("tpid").toString())) {
								productReturnType.setText(map.get("tpn").toString());
								break;
							}
						}
					}
				} catch (JSONException e) {
					// On a parse error the fields filled so far stay filled, and the rest remain
					// as they were.
					e.printStackTrace();
				}
			}

			@Override
			public void fail() {
				dialog.dismiss();
			}
		}, this);
	}
	
	private void loadTypes() {
		DataUtil util = new DataUtil();
		util.GetFinanicalProductReturnType(new TaskCallback() {
			Dialog dialog;

			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(FinanicalReleaseActivity.this, "", "");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(resp);
					// Expects data._tplst as an array of objects, each with a tpid and a tpn.
					if (obj.getString("result").equals("0")) {
						JSONObject data = obj.getJSONObject("data");
						JSONArray typeArray = data.getJSONArray("_tplst");
						if (typeArray != null && typeArray.length() > 0) {
							for (int i = 0; i < typeArray.length(); i++) {
								JSONObject type = typeArray.getJSONObject(i);
								Map<String, Object> tm = new HashMap<String, Object>();
								tm.put("tpid", type.getString("tpid"));
								tm.put("tpn", type.getString("tpn"));
								// Rows are added without clearing the list; onCreate calls
								// loadTypes only once.
								productReturnTypeList.add(tm);
								// Covers the case where loadInfo answered first and
								// mProductReturnType already holds the saved id.
								if (mProductReturnType.equals(type.getString("tpid"))) {
									productReturnType.setText(type.getString("tpn"));
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail() {
				dialog.dismiss();
			}
		}, this);
	}

	@SuppressLint("NewApi")
	private void ShowChoice(String title, List<Map<String, Object>> items, String nameKey, Dialog.OnClickListener listener) {
		// The Builder constructor that takes a theme resource needs API level 11, which is why
		// NewApi is suppressed.
		Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle(title);
		List<String> itemNameList = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			Map<String, Object> item = items.get(i);
			itemNameList.add(item.get(nameKey).toString());
		}
		builder.setItems(itemNameList.toArray(new String[itemNameList.size()]), listener);
		Dialog dialog = builder.create();
		Window mDialogWindow = dialog.getWindow();
		// A transparent window background leaves only the themed dialog content visible.
		mDialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}
}
